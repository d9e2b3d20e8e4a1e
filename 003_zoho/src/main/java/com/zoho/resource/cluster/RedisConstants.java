/*
 * Holds the configuration key names for the Redis and Tarantool caches, one enum constant per key.
 * Only the names are stored here, with no values or defaults.
 */
package com.zoho.resource.cluster;

public class RedisConstants
{
  
  public static enum RedisConstant
  {
    IAM3_REDIS_STATUS("iam3.redis.cache.enable"),
    IAM3_CLUSTER_STATUS("iam3.redis.cachecluster.enable"),
    IAM3_REDIS_MAX_ACTIVE("iam3.redis.cache.maxactive"),
    IAM3_REDIS_MIN_IDLE("iam3.redis.cache.minidle"),
    IAM3_REDIS_CACHE_WARM("iam3.redis.cache.cachewarm"),
    IAM3_REDIS_BACKUP_DBID("iam3.redis.cache.backupdbid"),
    IAM3_REDIS_DELTA_IGNORE("iam3.redis.cache.delta.ignore") ,
    IAM3_REDIS_EXCEPTION_LIMIT("iam3.redis.cache.delta.exceptioncount"),
    IAM3_REDIS_TIMEOUT("iam3.redis.cache.timeout"),
    IAM3_REDIS_PASSWORD_PREFIX("iam3.redis.cache.password" ),
    IAM3_TARANTOOL_STATUS("iam3.tarantool.cache.enable");
    
    private String headerName=null;

    private RedisConstant(String value)
    {
      this.headerName = value;
    }
    /**
     * Returns the dotted property key, not the constant's name(): IAM3_REDIS_TIMEOUT gives
     * "iam3.redis.cache.timeout".
     */
    public String getName()
    {
      return headerName;
    }
  }
}
