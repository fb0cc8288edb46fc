-- Zenterel platform seed rows for client 100 (administrator ADMIN / admin1234); safe to load again.
SET NAMES utf8mb4;

INSERT IGNORE INTO zenterel_security(client, s_no, s_name, pw_min, pw_special, pw_number, pw_upper, pw_lower, pw_seq_num, pw_seq_str, pw_id, pw_space, pw_dup, pw_change, pw_alogin, ppw_block, a_date, a_user) VALUES
	('100', 'S20070220AAAAAAAAAAAA4A', 'DEFAULT', 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_user(client, u_no, u_id, u_pw, u_name, u_text, block_flag, u_lang, u_timezone, fail_cnt, fail_time, last_pw_change, pw_init, use_pw, s_no, a_date, a_user, e_date, api_user_token) VALUES
	('100', 'U20070220AAAAAAAAAAAA6A', 'ADMIN', SHA2('admin1234', 256), 'ADMINISTRATOR', NULL, 'N', 'EN', '+09:00', 0, NULL, now(), 'N', 'Y', 'S20070220AAAAAAAAAAAA4A', now(), 'U20070220AAAAAAAAAAAA6A', '99991231', NULL);

INSERT IGNORE INTO zenterel_user_info(client, u_no) VALUES
	('100', 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_theme(client, t_no, t_name, t_text, t_action, t_jsp, a_date, a_user) VALUES
	('100', 'T20070220AAAAAAAAAAAA5A', 'DEFAULT', NULL, '/platform/main.do', '/WEB-INF/jsp/zenterel/platform/theme/navigator.jsp', now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_menu_group(client, g_no, t_no, g_name, g_text, g_home_url, visible_flag, g_sort, multi_flag, time_out, a_date, a_user) VALUES
	('100', 'G20070220AAAAAAAAAAADUA', 'T20070220AAAAAAAAAAAA5A', 'PLATFORM', NULL, '/platform/user/index.do', 'Y', 1, 'N', 0, now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_menu_auth(client, u_no, g_no, g_sort, block_flag, home_hidden, a_date, a_user) VALUES
	('100', 'U20070220AAAAAAAAAAAA6A', 'G20070220AAAAAAAAAAADUA', 0, 'N', 'N', now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_menu(client, m_no, g_no, depth1, depth2, depth3, depth4, depth5, m_name, m_text, m_url, fold_flag, popup_flag, popup_width, popup_height, visible_flag, a_date, a_user) VALUES
	('100', 'M20070220AAAAAAAAADAB2A', 'G20070220AAAAAAAAAAADUA', 1, 0, 0, 0, 0, 'USER', NULL, '/platform/user/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20070220AAAAAAAAADBB3A', 'G20070220AAAAAAAAAAADUA', 2, 0, 0, 0, 0, 'MENU', NULL, '/platform/menu/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20070220AAAAAAAAADBD5A', 'G20070220AAAAAAAAAAADUA', 3, 0, 0, 0, 0, 'CODE', NULL, '/platform/code/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20070220AAAAAAAAADCB4A', 'G20070220AAAAAAAAAAADUA', 4, 0, 0, 0, 0, 'THEME', NULL, '/platform/theme/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20070220AAAAAAAAADCC5A', 'G20070220AAAAAAAAAAADUA', 5, 0, 0, 0, 0, 'SECURITY', NULL, '/platform/security/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20130923AAAAAAAAAB5VRN', 'G20070220AAAAAAAAAAADUA', 6, 0, 0, 0, 0, 'TREE', NULL, '/platform/tree/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20260101AAAAAAAAAAAAAAAA07', 'G20070220AAAAAAAAAAADUA', 7, 0, 0, 0, 0, 'SSO', NULL, '/platform/sso/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20260101AAAAAAAAAAAAAAAA08', 'G20070220AAAAAAAAAAADUA', 8, 0, 0, 0, 0, 'LANGUAGE', NULL, '/platform/language/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20260101AAAAAAAAAAAAAAAA09', 'G20070220AAAAAAAAAAADUA', 9, 0, 0, 0, 0, 'CONTROL', NULL, '/platform/control/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20260101AAAAAAAAAAAAAAAA10', 'G20070220AAAAAAAAAAADUA', 10, 0, 0, 0, 0, 'GATEWAY', NULL, '/platform/gateway/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20260101AAAAAAAAAAAAAAAA11', 'G20070220AAAAAAAAAAADUA', 11, 0, 0, 0, 0, 'REPORT', NULL, '/platform/report/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20260101AAAAAAAAAAAAAAAA12', 'G20070220AAAAAAAAAAADUA', 12, 0, 0, 0, 0, 'LOGIN HISTORY', NULL, '/platform/user/user_login_history_list.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20260101AAAAAAAAAAAAAAAA13', 'G20070220AAAAAAAAAAADUA', 13, 0, 0, 0, 0, 'SECURITY LOG', NULL, '/platform/security/security_log_list.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'M20260101AAAAAAAAAAAAAAAA14', 'G20070220AAAAAAAAAAADUA', 14, 0, 0, 0, 0, 'MATRIX', NULL, '/platform/matrix/index.do', 'N', 'N', 0, 0, 'Y', now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_code_group(client, cg_no, cg_name, cg_text, use_flag, a_date, a_user) VALUES
	('100', 'CG20070220AAAAAAAAAAAAMA', 'LANGUAGE', NULL, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'CG20070220AAAAAAAAAAABNA', 'TIMEZONE', NULL, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'CG75E7DK3U3AAAAAAAACFGIIAVBL', 'COUNTRY', NULL, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'CG75E7DK3V0AAAAAAAAGPAXK6N9E', 'COMPANY', NULL, 'Y', now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_code(client, c_no, cg_no, c_code, c_text, c_sort, use_flag, a_date, a_user) VALUES
	('100', 'C20260101AAAAAAAAAAAAAAAA01', 'CG20070220AAAAAAAAAAAAMA', 'EN', 'English', 1, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'C20260101AAAAAAAAAAAAAAAA02', 'CG20070220AAAAAAAAAAAAMA', 'KO', '한국어', 2, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'C20260101AAAAAAAAAAAAAAAA11', 'CG20070220AAAAAAAAAAABNA', '-08:00', '(UTC-08:00) Los Angeles', 1, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'C20260101AAAAAAAAAAAAAAAA12', 'CG20070220AAAAAAAAAAABNA', '-05:00', '(UTC-05:00) New York', 2, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'C20260101AAAAAAAAAAAAAAAA13', 'CG20070220AAAAAAAAAAABNA', '+00:00', '(UTC+00:00) London', 3, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'C20260101AAAAAAAAAAAAAAAA14', 'CG20070220AAAAAAAAAAABNA', '+01:00', '(UTC+01:00) Paris', 4, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'C20260101AAAAAAAAAAAAAAAA15', 'CG20070220AAAAAAAAAAABNA', '+08:00', '(UTC+08:00) Singapore', 5, 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'C20260101AAAAAAAAAAAAAAAA16', 'CG20070220AAAAAAAAAAABNA', '+09:00', '(UTC+09:00) Seoul', 6, 'Y', now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_lang(client, l_no, lang_cd, lang_kind, lang_type, lang_value, a_date, a_user) VALUES
	('100', 'L20260101AAAAAAAAAAA00027EN', 'JSTARKPLATFORM00027', 'U', 'EN', 'User authentication failed.', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'L20260101AAAAAAAAAAA00027KO', 'JSTARKPLATFORM00027', 'U', 'KO', '사용자 인증이 실패하였습니다.', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'L20260101AAAAAAAAAAA00028EN', 'JSTARKPLATFORM00028', 'U', 'EN', 'This ID is restricted.', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'L20260101AAAAAAAAAAA00028KO', 'JSTARKPLATFORM00028', 'U', 'KO', '사용이 제한된 아이디입니다.', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'L20260101AAAAAAAAAAA00029EN', 'JSTARKPLATFORM00029', 'U', 'EN', 'Login is locked for a while after 5 wrong passwords.', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'L20260101AAAAAAAAAAA00029KO', 'JSTARKPLATFORM00029', 'U', 'KO', '비밀번호 5회 이상 오류로 일정 시간 로그인하실 수 없습니다.', now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_tree(client, tr_no, p_tr_no, tr_sort, tr_name, use_flag, a_date, a_user) VALUES
	('100', 'TR20140409AAAAAAAACFLFWY', 'NULL', 0, 'ROOT', 'Y', now(), 'U20070220AAAAAAAAAAAA6A'),
	('100', 'TR75E7KO3GNAAAAAAAAIUEUQ3N8K', 'TR20140409AAAAAAAACFLFWY', 0, 'USER GROUP', 'Y', now(), 'U20070220AAAAAAAAAAAA6A');

INSERT IGNORE INTO zenterel_control(c_no, c_action, c_domethod, c_url, dn_change, a_date, a_user) VALUES
	('R20260101AAAAAAAAAAAAAAAA01', 'org.zenterel.platform.control.ControlAction', 'doIndex', NULL, 'X', now(), 'U20070220AAAAAAAAAAAA6A');
