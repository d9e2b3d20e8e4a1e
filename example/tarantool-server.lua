-- The example's Tarantool server (run-tests.sh starts it): tarantool example/tarantool-server.lua <host:port> <work dir>
-- In memory (no WAL), in the background, pid and log in the work dir; the framework's server Lua and the meta
-- spaces of the example's cached resources (root resource team, tables Team and Member, data node node1) are
-- set up before it listens.
local fio = require('fio')
local iam3_lua = fio.abspath(fio.pathjoin(fio.dirname(arg[0]), '../framework/src/main/resources/tarantool/iam3.lua'))
box.cfg{work_dir = arg[2], wal_mode = 'none', background = true, pid_file = 'tarantool.pid', log = 'tarantool.log'}
dofile(iam3_lua).meta_spaces({'team'}, {'Team', 'Member'}, {'node1'})
box.cfg{listen = arg[1]}
