-- Stand-in backend (see ../Server.java): the new-message counts (AccountApi): last = the id of the newest item
-- (class notice or class request) the user was last told of.
CREATE TABLE msg_seen (uid INT PRIMARY KEY, last INT);
