/*
 * Declares what a Tarantool-backed node offers: selects and gets on a space by index name, insert,
 * update, upsert and delete, counters, Lua calls and evals, script loading, and pool setup through
 * initTarantoolPool.
 */
package com.zoho.resource.cluster;

import com.zoho.sas.pool.TResultSet;

import java.util.List;

public interface TarantoolNode
{
  public TResultSet select(String space, String indexName, Object... keys);
  
  public TResultSet get(String space, String indexName, Object... keys);
  
  public boolean upsert(String space, String indexName, List tuple, List ops, Object... keys);
  
  /**
   * Unlike upsert, this takes no index name or keys, only the tuple and the update operations.
   */
  public boolean _upsert(String space, List tuple, List ops);
  
  public TResultSet delete(String space, Object... keys);
  
  public TResultSet call(String expression, Object... args);
  
  public List eval(String expression, Object... args);
  
  public long increment(String space, Object... keyValues);
  
  public long decrement(String space, Object... keyValues);

  public void scriptLoad();

  public boolean insert(String tableName, List dataList);

  public boolean update(String tableName, List setOperation, Object... keys);

  public boolean upsertDirect(String tableName, List setData, List details);

  public void initTarantoolPool();

  /**
   * The node's name, as Node.getNodeName gives it to the Node implementations.
   */
  public String getNodeName();
}
