-- Server side of the Tarantool cluster cache (TarantoolClusterTransferer over TarantoolNodeImpl), for
-- Tarantool 2.6. Run after box.cfg: local iam3 = dofile('<path>/iam3.lua'). It creates the spaces the
-- Java code names (declared for it in <conf.dir>/Accounts/rest/tarantool-schema.yml), defines the
-- space methods inc/dec that TarantoolNodeImpl.increment/decrement call, and lets the pool user
-- (guest) call and evaluate. The functions called by name (box.iam3_data_getData, box.iam_clear_normal)
-- come from Lua.xml (pool DATA_POOL_TT), installed by TarantoolNodeImpl.scriptLoad.

local function space(name, parts, format)
    local s = box.schema.space.create(name, {if_not_exists = true, format = format})
    s:create_index('primary', {parts = parts, if_not_exists = true})
    return s
end

-- Cached GET results: sha, runKey, first root id, root resource, payload ("nil" once cleared), timestamp.
space('iam3_data', {1, 'string', 4, 'string'})
box.space.iam3_data:create_index('runkey', {parts = {2, 'string'}, unique = false, if_not_exists = true})
-- Counters: key, value (SHA_KEY gives the run keys).
space('iam_counters', {1, 'string'})
-- Root-wide invalidation on data nodes: root id, root resource, timestamp.
space('data_invalidation_space', {1, 'string', 2, 'string'})
-- Invalidation marks on meta nodes: (meta space, root id, 0, time) and (root id, root resource, 0, time).
space('invalidation_space', {1, 'string', 2, 'string'})
space('invalidateall_space', {1, 'string', 2, 'string'})
-- Meta space names: pseudo name, full name ("ZRCDT_<root resource>_<table>@<data node>").
space('mapping', {2, 'string'})

-- space:inc(key) / space:dec(key): the counter's new value, starting from 0.
local function add(self, key, step)
    return box.atomic(function()
        local t = self:update(key, {{'+', 2, step}}) or self:insert{key, step}
        return t[2]
    end)
end
box.schema.space_mt.inc = function(self, key) return add(self, key, 1) end
box.schema.space_mt.dec = function(self, key) return add(self, key, -1) end

box.schema.user.grant('guest', 'read,write,execute', 'universe', nil, {if_not_exists = true})

local iam3 = {}

-- Creates the meta space (root id, run key, timestamp) of each full name not mapped yet, named
-- iam3_meta_<n>, and maps it. The names of a deployment: for each prefix ZRCDT (data), ZRCID (ids),
-- ZRCCT (counts), root resource, table and data node: <prefix>_<root resource>_<table>@<node>.
function iam3.meta_spaces(roots, tables, nodes)
    for _, prefix in ipairs({'ZRCDT', 'ZRCID', 'ZRCCT'}) do
        for _, root in ipairs(roots) do
            for _, tab in ipairs(tables) do
                for _, node in ipairs(nodes) do
                    local full = prefix .. '_' .. root .. '_' .. tab .. '@' .. node
                    if box.space.mapping:get(full) == nil then
                        local name = 'iam3_meta_' .. (box.space.mapping:len() + 1)
                        space(name, {1, 'string', 2, 'string'})
                        box.space.mapping:insert{name, full}
                    end
                end
            end
        end
    end
end

return iam3
