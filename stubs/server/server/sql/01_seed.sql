-- Stand-in backend (see ../Server.java): the seed school. Every password is 123456.
INSERT INTO school (id, name, provinceCode, cityCode, townCode, address, phone, bdate, slNature, zsNum, state, dhreason)
  VALUES (1, '阳光实验小学', '370000', '370100', '370102', '幸福路1号', '053188880000', '2010-09-01', '公办', '600', '1', '');
INSERT INTO grade (id, schid, name) VALUES (1, 1, '一年级'), (2, 1, '二年级');
INSERT INTO banji (id, njid, name, classCode) VALUES (1, 1, '一年级1班', '100101'), (2, 1, '一年级2班', '100102'),
  (3, 2, '二年级1班', '100201');
INSERT INTO subject (id, name) VALUES (1, '语文'), (2, '数学'), (3, '英语');
INSERT INTO users (uid, username, password, name, type, sex, birthday, photo, phone, email, cardNumber, schid, classCode, rxdate) VALUES
  (1, 'teacher1', '123456', '王老师', '1', '2', '1985-03-12', 't1.png', '13800000001', 'wang@example.com', '370102198503120021', 1, NULL, NULL),
  (2, 'teacher2', '123456', '李老师', '1', '1', '1988-07-20', 't2.png', '13800000002', '', '370102198807200013', 1, NULL, NULL),
  (3, 'parent1', '123456', '张家长', '2', '1', '1982-05-06', 'p1.png', '13800000003', '', '', 1, NULL, NULL),
  (4, 'student1', '123456', '张小明', '4', '1', '2016-04-01', 's1.png', '', '', '370102201604010011', 1, '100101', '2022-09-01'),
  (5, 'student2', '123456', '张小红', '4', '2', '2016-04-01', 's2.png', '', '', '370102201604010022', 1, '100101', '2022-09-01'),
  (6, 'office1', '123456', '赵主任', '3', '1', '1975-01-15', 'o1.png', '13800000006', '', '', 1, NULL, NULL),
  (7, 'yx1', '123456', '钱经理', '7', '1', '1980-11-11', 'y1.png', '13800000007', '', '', NULL, NULL, NULL),
  (8, 'edu1', '123456', '孙局长', '8', '1', '1970-06-30', 'e1.png', '13800000008', '', '', NULL, NULL, NULL);
INSERT INTO teacher_class (id, tid, classCode, kemu, head) VALUES (1, 1, '100101', '语文', '1'), (2, 2, '100101', '数学', '0');
INSERT INTO parent_child (id, pid, sid, jtgx) VALUES (1, 3, 4, '父子'), (2, 3, 5, '父女');
INSERT INTO seed_file (path) VALUES ('touxiang/t1.png'), ('touxiang/t2.png'), ('touxiang/p1.png'), ('touxiang/s1.png'),
  ('touxiang/s2.png'), ('touxiang/o1.png'), ('touxiang/y1.png'), ('touxiang/e1.png');
INSERT INTO setting (k, v) VALUES ('version', '1.0');
