/*
 * Records change history on SQL Server. setChange inserts one zenterel_change header for the
 * current user, dated by the database's getdate(), and returns the new "CH" number. setChangeData
 * stores zenterel_change_data rows under that number, so setChange must come first. One shared
 * instance is reached through getInstance.
 */
package org.zenterel.platform.common.service;

import java.util.Iterator;
import java.util.Set;

import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;

public class CommonServiceMssql implements CommonService {
	/**
	 * The instance is created once, when getInstance first touches this holder and the JVM
	 * initialises it.
	 */
	private static final class SingletonHolder {
		static final CommonService instance = new CommonServiceMssql();
	}

	private CommonServiceMssql() {

	}

	public static CommonService getInstance() {
		return SingletonHolder.instance;
	}

	@Override
	public String setChange(DataBase db, String ch_type, String ch_key) throws Exception {
		UserBean user = ZenteRelUser.getUser();

		String ch_no = JKey.getSequence("CH");
		db.query(" insert into zenterel_change(client, ch_no, ch_type, ch_key, u_no, ch_date) values(:client, :ch_no, :ch_type, :ch_key, :u_no, getdate()) ");
		db.prepare();
		db.set("client", user.client);
		db.set("ch_no", ch_no);
		db.set("ch_type", ch_type);
		db.set("ch_key", ch_key);
		db.set("u_no", user.u_no);
		db.execute();

		return ch_no;
	}

	@Override
	public void setChangeData(DataBase db, String ch_no, String ch_table, DList ch_list) throws Exception {
		UserBean user = ZenteRelUser.getUser();

		// An empty list writes nothing. Each row gets its own "DR" number, and every column
		// becomes one zenterel_change_data row.
		if (ch_list.step > 0) {
			while (ch_list.next()) {
				// One number per row, shared by that row's columns; 2 rows of 3 columns produce 2
				// DR numbers and 6 inserts.
				String dr_no = JKey.getSequence("DR");

				DData data = ch_list.getDData();
				Set set = data.keySet();
				Iterator keys = set.iterator();
				String ch_column = "";
				String ch_value = "";

				if (keys != null) {
					while (keys.hasNext()) {
						ch_column = (String) keys.next();
						ch_value = data.getString(ch_column);

						// For each column the query is issued, prepared, bound with six values and
						// executed anew, and the value is taken as a string through getString.
						db.query(" insert into zenterel_change_data(client, ch_no, ch_table, dr_no, ch_column, ch_value) values(:client, :ch_no, :ch_table, :dr_no, :ch_column, :ch_value) ");
						db.prepare();
						db.set("client", user.client);
						db.set("ch_no", ch_no);
						db.set("ch_table", ch_table);
						db.set("dr_no", dr_no);
						db.set("ch_column", ch_column);
						db.set("ch_value", ch_value);
						db.execute();
					}
				}
			}
		}
	}
}
