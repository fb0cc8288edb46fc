-- Zenterel platform schema for MariaDB 10.11 (utf8mb4, InnoDB); safe to load again.
SET NAMES utf8mb4;

CREATE TABLE IF NOT EXISTS zenterel_user (
	client VARCHAR(10) NOT NULL,
	u_no VARCHAR(30) NOT NULL,
	u_id VARCHAR(300) NULL,
	u_pw VARCHAR(200) NULL,
	u_name VARCHAR(300) NULL,
	u_text VARCHAR(500) NULL,
	block_flag VARCHAR(1) NULL DEFAULT 'N',
	u_lang VARCHAR(10) NULL,
	u_timezone VARCHAR(6) NULL,
	fail_cnt INT NOT NULL DEFAULT 0,
	fail_time DATETIME NULL,
	last_pw_change DATETIME NULL,
	pw_init VARCHAR(1) NULL DEFAULT 'N',
	use_pw VARCHAR(1) NULL,
	s_no VARCHAR(30) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	e_date CHAR(8) NULL,
	api_user_token VARCHAR(50) NULL,
	PRIMARY KEY (client, u_no),
	KEY ix_zenterel_user_id (client, u_id),
	KEY ix_zenterel_user_s_no (client, s_no),
	KEY ix_zenterel_user_token (api_user_token)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_user_info (
	client VARCHAR(10) NOT NULL,
	u_no VARCHAR(30) NOT NULL,
	country VARCHAR(100) NULL,
	company VARCHAR(100) NULL,
	department VARCHAR(300) NULL,
	u_position VARCHAR(100) NULL,
	job_position VARCHAR(100) NULL,
	email VARCHAR(300) NULL,
	telephone1 VARCHAR(100) NULL,
	telephone2 VARCHAR(100) NULL,
	telephone3 VARCHAR(100) NULL,
	address VARCHAR(500) NULL,
	photo VARCHAR(300) NULL,
	memo1 VARCHAR(100) NULL,
	memo2 VARCHAR(100) NULL,
	memo3 VARCHAR(100) NULL,
	memo4 VARCHAR(100) NULL,
	memo5 VARCHAR(100) NULL,
	memo6 VARCHAR(100) NULL,
	memo7 VARCHAR(100) NULL,
	memo8 VARCHAR(100) NULL,
	memo9 VARCHAR(100) NULL,
	memo0 VARCHAR(100) NULL,
	PRIMARY KEY (client, u_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_user_pwhist (
	client VARCHAR(10) NOT NULL,
	u_no VARCHAR(30) NOT NULL,
	sno INT NOT NULL,
	pwhash VARCHAR(200) NULL,
	a_date DATETIME NOT NULL,
	KEY ix_zenterel_user_pwhist (client, u_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_user_screen (
	client VARCHAR(10) NULL,
	u_no VARCHAR(30) NULL,
	u_screen VARCHAR(50) NULL,
	u_screen_width INT NULL,
	u_screen_height INT NULL,
	u_date CHAR(8) NULL,
	session_id VARCHAR(100) NULL,
	a_date DATETIME NOT NULL,
	KEY ix_zenterel_user_screen (u_date, session_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_login_log (
	client VARCHAR(10) NULL,
	u_no VARCHAR(30) NULL,
	u_id VARCHAR(300) NULL,
	session_id VARCHAR(100) NULL,
	l_type VARCHAR(3) NOT NULL,
	log_path VARCHAR(50) NULL,
	u_ip VARCHAR(50) NULL,
	result VARCHAR(1) NULL,
	agent TEXT NULL,
	au_no VARCHAR(30) NULL,
	a_date DATETIME NOT NULL,
	KEY ix_zenterel_login_log_date (client, a_date),
	KEY ix_zenterel_login_log_user (u_no, result, a_date),
	KEY ix_zenterel_login_log_id (client, u_id),
	KEY ix_zenterel_login_log_adate (a_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_security (
	client VARCHAR(10) NOT NULL,
	s_no VARCHAR(30) NOT NULL,
	s_name VARCHAR(300) NULL,
	pw_min INT NOT NULL DEFAULT 4,
	pw_special INT NOT NULL DEFAULT 0,
	pw_number INT NOT NULL DEFAULT 0,
	pw_upper INT NOT NULL DEFAULT 0,
	pw_lower INT NOT NULL DEFAULT 0,
	pw_seq_num INT NOT NULL DEFAULT 0,
	pw_seq_str INT NOT NULL DEFAULT 0,
	pw_id INT NOT NULL DEFAULT 0,
	pw_space INT NOT NULL DEFAULT 0,
	pw_dup INT NOT NULL DEFAULT 0,
	pw_change INT NOT NULL DEFAULT 0,
	pw_alogin INT NOT NULL DEFAULT 1,
	ppw_block INT NOT NULL DEFAULT 0,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, s_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_security_log (
	client VARCHAR(10) NULL,
	sl_no VARCHAR(30) NOT NULL,
	u_no VARCHAR(30) NULL,
	tablename VARCHAR(100) NULL,
	tablecolumn VARCHAR(100) NULL,
	tablevalue VARCHAR(100) NULL,
	submitmethod VARCHAR(10) NULL,
	outsiderequest VARCHAR(1) NULL,
	session_id VARCHAR(100) NULL,
	ip VARCHAR(50) NULL,
	agent TEXT NULL,
	logout VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	PRIMARY KEY (sl_no),
	KEY ix_zenterel_security_log (client, u_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_theme (
	client VARCHAR(10) NOT NULL,
	t_no VARCHAR(30) NOT NULL,
	t_name VARCHAR(300) NULL,
	t_text VARCHAR(500) NULL,
	t_action VARCHAR(500) NULL,
	t_jsp VARCHAR(500) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, t_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_menu_group (
	client VARCHAR(10) NOT NULL,
	g_no VARCHAR(30) NOT NULL,
	t_no VARCHAR(30) NULL,
	g_name VARCHAR(300) NULL,
	g_text VARCHAR(500) NULL,
	g_home_url VARCHAR(500) NULL,
	visible_flag VARCHAR(1) NULL,
	g_sort INT NOT NULL DEFAULT 0,
	multi_flag VARCHAR(1) NULL DEFAULT 'N',
	time_out INT NOT NULL DEFAULT 0,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, g_no),
	KEY ix_zenterel_menu_group_t_no (client, t_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_menu (
	client VARCHAR(10) NOT NULL,
	m_no VARCHAR(30) NOT NULL,
	g_no VARCHAR(30) NOT NULL,
	depth1 INT NOT NULL DEFAULT 0,
	depth2 INT NOT NULL DEFAULT 0,
	depth3 INT NOT NULL DEFAULT 0,
	depth4 INT NOT NULL DEFAULT 0,
	depth5 INT NOT NULL DEFAULT 0,
	m_name VARCHAR(300) NULL,
	m_text VARCHAR(500) NULL,
	m_url VARCHAR(500) NULL,
	fold_flag VARCHAR(1) NULL,
	popup_flag VARCHAR(1) NULL,
	popup_width INT NOT NULL DEFAULT 0,
	popup_height INT NOT NULL DEFAULT 0,
	visible_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, m_no),
	KEY ix_zenterel_menu_g_no (client, g_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_menu_auth (
	client VARCHAR(10) NOT NULL,
	u_no VARCHAR(30) NOT NULL,
	g_no VARCHAR(30) NOT NULL,
	g_sort INT NOT NULL DEFAULT 0,
	block_flag VARCHAR(1) NOT NULL DEFAULT 'N',
	home_hidden VARCHAR(1) NOT NULL DEFAULT 'N',
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, u_no, g_no),
	KEY ix_zenterel_menu_auth_g_no (client, g_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_menu_hidden (
	client VARCHAR(10) NOT NULL,
	u_no VARCHAR(30) NOT NULL,
	m_no VARCHAR(30) NOT NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	PRIMARY KEY (client, u_no, m_no),
	KEY ix_zenterel_menu_hidden_m_no (client, m_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_menu_log (
	client VARCHAR(10) NULL,
	m_no VARCHAR(30) NULL,
	u_no VARCHAR(30) NULL,
	session_id VARCHAR(100) NULL,
	a_date DATETIME NOT NULL,
	KEY ix_zenterel_menu_log_m_no (client, m_no, a_date),
	KEY ix_zenterel_menu_log_adate (a_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_session_log (
	client VARCHAR(10) NULL,
	u_no VARCHAR(30) NULL,
	session_id VARCHAR(100) NULL,
	a_date DATETIME NOT NULL,
	KEY ix_zenterel_session_log_adate (a_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_code_group (
	client VARCHAR(10) NOT NULL,
	cg_no VARCHAR(30) NOT NULL,
	cg_name VARCHAR(300) NULL,
	cg_text VARCHAR(500) NULL,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, cg_no),
	KEY ix_zenterel_code_group_name (client, cg_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_code (
	client VARCHAR(10) NOT NULL,
	c_no VARCHAR(30) NOT NULL,
	cg_no VARCHAR(30) NULL,
	c_code VARCHAR(100) NULL,
	c_text VARCHAR(500) NULL,
	c_sort INT NOT NULL DEFAULT 0,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, c_no),
	UNIQUE KEY uq_zenterel_code (client, cg_no, c_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_lang (
	client VARCHAR(10) NOT NULL,
	l_no VARCHAR(30) NOT NULL,
	lang_cd VARCHAR(30) NULL,
	lang_kind VARCHAR(10) NULL,
	lang_type VARCHAR(10) NULL,
	lang_value VARCHAR(1000) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, l_no),
	UNIQUE KEY uq_zenterel_lang (client, lang_cd, lang_type),
	KEY ix_zenterel_lang_kind (client, lang_kind)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_lang_temp (
	client VARCHAR(10) NOT NULL,
	l_no VARCHAR(30) NULL,
	lang_cd VARCHAR(30) NULL,
	lang_type VARCHAR(10) NULL,
	lang_value VARCHAR(1000) NULL,
	lang_flag VARCHAR(1) NULL,
	u_no VARCHAR(30) NULL,
	KEY ix_zenterel_lang_temp_user (client, u_no, lang_flag),
	KEY ix_zenterel_lang_temp_l_no (client, l_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_control (
	c_no VARCHAR(30) NOT NULL,
	c_action VARCHAR(300) NULL,
	c_domethod VARCHAR(100) NULL,
	c_url VARCHAR(500) NULL,
	ck_log VARCHAR(1) NULL,
	copy_flag VARCHAR(1) NULL,
	dn_change VARCHAR(1) NULL,
	ck_login VARCHAR(10) NULL,
	dn_control VARCHAR(1) NULL,
	c_comment VARCHAR(500) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (c_no),
	KEY ix_zenterel_control_action (c_action, c_domethod),
	KEY ix_zenterel_control_url (c_url)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_control_auth (
	client VARCHAR(10) NOT NULL,
	c_no VARCHAR(30) NOT NULL,
	g_no VARCHAR(30) NULL,
	u_no VARCHAR(30) NULL,
	c_ip VARCHAR(50) NULL,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	KEY ix_zenterel_control_auth_c_no (client, c_no),
	KEY ix_zenterel_control_auth_g_no (client, g_no),
	KEY ix_zenterel_control_auth_u_no (client, u_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_control_log (
	client VARCHAR(10) NULL,
	u_no VARCHAR(50) NULL,
	c_no VARCHAR(30) NULL,
	c_flag VARCHAR(1) NULL,
	result_login VARCHAR(20) NULL,
	result_method VARCHAR(20) NULL,
	result_inside VARCHAR(20) NULL,
	result_unique VARCHAR(20) NULL,
	result_auth VARCHAR(20) NULL,
	a_date DATETIME NOT NULL,
	KEY ix_zenterel_control_log_c_no (c_no, a_date),
	KEY ix_zenterel_control_log_adate (a_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_gateway (
	gw_no VARCHAR(30) NOT NULL,
	gw_title VARCHAR(500) NULL,
	gw_backend VARCHAR(1000) NULL,
	gw_token VARCHAR(1000) NULL,
	gw_timeout INT NOT NULL DEFAULT 5000,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (gw_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_gateway_auth (
	client VARCHAR(10) NOT NULL,
	gw_no VARCHAR(30) NOT NULL,
	g_no VARCHAR(30) NULL,
	u_no VARCHAR(30) NULL,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	KEY ix_zenterel_gateway_auth_gw_no (gw_no),
	KEY ix_zenterel_gateway_auth_g_no (client, g_no),
	KEY ix_zenterel_gateway_auth_u_no (client, u_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_gateway_log (
	client VARCHAR(10) NULL,
	u_no VARCHAR(30) NULL,
	user_token VARCHAR(100) NULL,
	gw_no VARCHAR(30) NULL,
	frontend_url VARCHAR(1000) NULL,
	call_url TEXT NULL,
	call_method VARCHAR(10) NULL,
	result VARCHAR(100) NULL,
	ip VARCHAR(50) NULL,
	agent TEXT NULL,
	a_date DATETIME NOT NULL,
	KEY ix_zenterel_gateway_log_gw_no (gw_no, a_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_sso (
	client VARCHAR(10) NOT NULL,
	ss_no VARCHAR(30) NOT NULL,
	ss_name VARCHAR(200) NULL,
	ss_req_url VARCHAR(1000) NULL,
	ss_ack_url VARCHAR(1000) NULL,
	ss_red_url VARCHAR(1000) NULL,
	ss_note VARCHAR(2000) NULL,
	ss_time INT NOT NULL DEFAULT 0,
	ss_key1 VARCHAR(32) NULL,
	ss_key2 VARCHAR(32) NULL,
	ss_key3 VARCHAR(32) NULL,
	ss_key4 VARCHAR(32) NULL,
	ss_sp VARCHAR(100) NULL,
	ss_amode VARCHAR(1) NULL,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, ss_no),
	UNIQUE KEY uq_zenterel_sso_ss_no (ss_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_sso_auth (
	client VARCHAR(10) NOT NULL,
	ss_no VARCHAR(30) NOT NULL,
	g_no VARCHAR(30) NULL,
	u_no VARCHAR(30) NULL,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	KEY ix_zenterel_sso_auth_ss_no (client, ss_no),
	KEY ix_zenterel_sso_auth_g_no (client, g_no),
	KEY ix_zenterel_sso_auth_u_no (client, u_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_sso_log (
	client VARCHAR(10) NULL,
	lg_no VARCHAR(30) NOT NULL,
	i_code VARCHAR(100) NULL,
	i_key TEXT NULL,
	v_ss_no VARCHAR(30) NULL,
	v_time VARCHAR(30) NULL,
	v_id VARCHAR(100) NULL,
	session_id VARCHAR(100) NULL,
	login_flag VARCHAR(1) NULL,
	note VARCHAR(200) NULL,
	l_time DATETIME NOT NULL,
	PRIMARY KEY (lg_no),
	KEY ix_zenterel_sso_log (client, v_ss_no, l_time)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_tree (
	client VARCHAR(10) NOT NULL,
	tr_no VARCHAR(30) NOT NULL,
	p_tr_no VARCHAR(30) NULL,
	tr_sort INT NOT NULL DEFAULT 0,
	tr_name VARCHAR(300) NULL,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (client, tr_no),
	KEY ix_zenterel_tree_parent (client, p_tr_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_tree_data (
	client VARCHAR(10) NOT NULL,
	td_no VARCHAR(30) NOT NULL,
	tr_no VARCHAR(30) NULL,
	u_no VARCHAR(30) NULL,
	c_no VARCHAR(30) NULL,
	td_code VARCHAR(100) NULL,
	td_text VARCHAR(500) NULL,
	td_sort INT NOT NULL DEFAULT 0,
	use_flag VARCHAR(1) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	PRIMARY KEY (client, td_no),
	KEY ix_zenterel_tree_data_tr_no (client, tr_no),
	KEY ix_zenterel_tree_data_u_no (client, u_no),
	KEY ix_zenterel_tree_data_c_no (client, c_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_change (
	client VARCHAR(10) NOT NULL,
	ch_no VARCHAR(30) NOT NULL,
	ch_type VARCHAR(10) NULL,
	ch_key VARCHAR(20) NULL,
	u_no VARCHAR(30) NULL,
	ch_date DATETIME NOT NULL,
	PRIMARY KEY (client, ch_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_change_data (
	client VARCHAR(10) NOT NULL,
	ch_no VARCHAR(30) NOT NULL,
	ch_table VARCHAR(50) NULL,
	dr_no VARCHAR(30) NOT NULL,
	ch_column VARCHAR(64) NOT NULL,
	ch_value MEDIUMTEXT NULL,
	PRIMARY KEY (client, dr_no, ch_column),
	KEY ix_zenterel_change_data_ch_no (client, ch_no)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_matrix (
	client VARCHAR(10) NOT NULL,
	mat_no VARCHAR(30) NOT NULL,
	mat_code VARCHAR(100) NULL,
	mat_title VARCHAR(100) NULL,
	a_date DATETIME NOT NULL,
	a_user VARCHAR(30) NULL,
	c_date DATETIME NULL,
	c_user VARCHAR(30) NULL,
	PRIMARY KEY (mat_no),
	KEY ix_zenterel_matrix_client (client, mat_code)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;

CREATE TABLE IF NOT EXISTS zenterel_matrix_data (
	client VARCHAR(10) NOT NULL,
	mat_no VARCHAR(30) NOT NULL,
	seq INT NOT NULL,
	c1 TEXT NULL,
	c2 TEXT NULL,
	c3 TEXT NULL,
	c4 TEXT NULL,
	c5 TEXT NULL,
	c6 TEXT NULL,
	c7 TEXT NULL,
	c8 TEXT NULL,
	c9 TEXT NULL,
	c10 TEXT NULL,
	c11 TEXT NULL,
	c12 TEXT NULL,
	c13 TEXT NULL,
	c14 TEXT NULL,
	c15 TEXT NULL,
	PRIMARY KEY (client, mat_no, seq)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COLLATE=utf8mb4_unicode_ci;
