/*
 * Abstract callbacks that receive an IAMNotification, either for a pattern subscription (with the
 * matched pattern) or for a plain channel.
 */
package com.zoho.resource.cluster;

import com.zoho.resource.RedisMessageProto;

public abstract class MessageEndpoint
{
  
  public abstract void onPMessage(String pattern, String channel, RedisMessageProto.IAMNotification message);
  public abstract void onMessage(String channel, RedisMessageProto.IAMNotification message);
  
}
