/*
 * Reads and writes 15-column matrices for the current user's client, using the SQL chosen when
 * getDBMS is "CUBRID", with current_timestamp stamping the audit dates. Every query binds client
 * from ZenteRelUser.getUser(), so reads and writes stay within that client's rows. setMatrix and
 * setMatrixDelete chain several statements on one DataBase handle, each built in the order query,
 * prepare, set, execute. Before existing rows are changed or removed, they are copied to the
 * change log under one ch_no from CommonService.setChange.
 */
package org.zenterel.platform.matrix.service;

import org.zenterel.framework.core.CoreUtils;
import org.zenterel.framework.core.DData;
import org.zenterel.framework.core.DList;
import org.zenterel.framework.core.DataBase;
import org.zenterel.framework.core.JKey;
import org.zenterel.framework.core.ZenteRelService;
import org.zenterel.framework.core.RequestObject;
import org.zenterel.framework.core.ServiceFactory;
import org.zenterel.framework.core.hs.UserBean;
import org.zenterel.framework.web.ZenteRelUser;
import org.zenterel.platform.common.CommonService;
import org.zenterel.platform.common.CommonServiceFactory;
import org.zenterel.platform.matrix.MatrixService;

public class MatrixServiceCubrid extends ZenteRelService implements MatrixService{
	/**
	 * Obtained through ServiceFactory rather than a constructor, and cast to the interface that
	 * MatrixServiceFactory hands out.
	 */
	public static MatrixService getInstance(){
		return (MatrixService)ServiceFactory.getInstance(MatrixServiceCubrid.class);
	}

	@Override
	public DList getMatrixList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		// mat_no orders matrices that share the same mat_code.
		db.query(" select mat_no, mat_code, mat_title from zenterel_matrix where client=:client order by mat_code, mat_no ");
		db.prepare();
		db.set("client", ZenteRelUser.getUser().client);
		db.execute();

		return db.getDList();
	}

	@Override
	public DData getMatrixInfo(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		// An empty or unknown mat_no finds no row, which the page shows as a new matrix.
		db.query(" select mat_no, mat_code, mat_title from zenterel_matrix where client=:client and mat_no=:mat_no ");
		db.prepare();
		db.set("client", ZenteRelUser.getUser().client);
		db.set("mat_no", ro.getString("mat_no"));
		db.execute();

		return db.getDData();
	}

	@Override
	public DList getMatrixDataList(RequestObject ro) throws Exception {
		DataBase db = getDatabase();

		// Only the cell columns are returned, ordered by seq, so rows come back in the order
		// setMatrix stored them. c1..c15 hold the item_1..item_15 fields that setMatrix was given.
		db.query(" select c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15 from zenterel_matrix_data where client=:client and mat_no=:mat_no order by seq ");
		db.prepare();
		db.set("client", ZenteRelUser.getUser().client);
		db.set("mat_no", ro.getString("mat_no"));
		db.execute();

		return db.getDList();
	}

	@Override
	public void setMatrix(RequestObject ro, DList item) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		String mat_no = ro.getString("mat_no");

		// The whole header row is fetched, not a count, because the update branch logs it as the
		// before-image.
		db.query(" select * from zenterel_matrix where client=:client and mat_no=:mat_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("mat_no", mat_no);
		db.execute();
		DList header = db.getDList();

		// No stored header for this client (no mat_no, or an unknown one) means a new matrix with a
		// fresh "MX" key.
		if(header.isNull()){
			// The request key is replaced here so that the data rows inserted below attach to the
			// new header rather than to the unmatched value sent in.
			mat_no = JKey.getSequence("MX");

			db.query(" insert into zenterel_matrix(client, mat_no, mat_code, mat_title, a_date, a_user) values(:client, :mat_no, :mat_code, :mat_title, current_timestamp, :u_no) ");
			db.prepare();
			db.set("client", user.client);
			db.set("mat_no", mat_no);
			db.set("mat_code", CoreUtils.reHtml(ro.getString("mat_code")));
			db.set("mat_title", CoreUtils.reHtml(ro.getString("mat_title")));
			db.set("u_no", user.u_no);
			db.execute();
		}else{
			CommonService changeservice = CommonServiceFactory.getInstance();
			// One change number groups this save's header and data snapshots. Both are written
			// before the update and delete below, so the log holds the prior values.
			String ch_no = changeservice.setChange(db, "UPDATE", "MATRIX");
			changeservice.setChangeData(db, ch_no, "zenterel_matrix", header);

			db.query(" select * from zenterel_matrix_data where client=:client and mat_no=:mat_no order by seq ");
			db.prepare();
			db.set("client", user.client);
			db.set("mat_no", mat_no);
			db.execute();
			changeservice.setChangeData(db, ch_no, "zenterel_matrix_data", db.getDList());

			db.query(" update zenterel_matrix set mat_code=:mat_code, mat_title=:mat_title, c_date=current_timestamp, c_user=:u_no where client=:client and mat_no=:mat_no ");
			db.prepare();
			db.set("mat_code", CoreUtils.reHtml(ro.getString("mat_code")));
			db.set("mat_title", CoreUtils.reHtml(ro.getString("mat_title")));
			db.set("u_no", user.u_no);
			db.set("client", user.client);
			db.set("mat_no", mat_no);
			db.execute();

			// Old cells are removed outright rather than matched row by row, and the insert below
			// rebuilds the grid from the request.
			db.query(" delete from zenterel_matrix_data where client=:client and mat_no=:mat_no ");
			db.prepare();
			db.set("client", user.client);
			db.set("mat_no", mat_no);
			db.execute();
		}

		// The grid is stored whole: one row per item in the order received, seq 1..n.
		if(item.size()>0){
			// When item is empty this block is skipped, so an existing matrix keeps its header but
			// no data rows, since they were deleted above.
			db.query(" insert into zenterel_matrix_data(client, mat_no, seq, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, c15) values(:client, :mat_no, :seq, :c1, :c2, :c3, :c4, :c5, :c6, :c7, :c8, :c9, :c10, :c11, :c12, :c13, :c14, :c15) ");
			// The statement is prepared once; each item adds one bound row to a batch, and
			// executeBatch sends them together.
			db.prepare();
			while(item.next()){
				db.set("client", user.client);
				db.set("mat_no", mat_no);
				db.set("seq", item.i);
				for(int c=1;c<=15;c++){
					// Column n takes field item_n of the current item (item_4 fills c4), passed
					// through CoreUtils.reHtml first.
					db.set("c"+c, CoreUtils.reHtml(item.getString("item_"+c)));
				}
				db.addBatch();
			}
			db.executeBatch();
		}
	}

	@Override
	public void setMatrixDelete(RequestObject ro) throws Exception {
		DataBase db = getDatabase();
		UserBean user = ZenteRelUser.getUser();

		CommonService changeservice = CommonServiceFactory.getInstance();
		// Data rows are snapshotted and deleted before the header, each snapshot ahead of its delete.
		String ch_no = changeservice.setChange(db, "DELETE", "MATRIX");

		db.query(" select * from zenterel_matrix_data where client=:client and mat_no=:mat_no order by seq ");
		db.prepare();
		db.set("client", user.client);
		db.set("mat_no", ro.getString("mat_no"));
		db.execute();
		// setChange runs before any lookup, so a change record is opened even when mat_no matches
		// nothing. In that case both selects return no rows and both deletes remove none.
		changeservice.setChangeData(db, ch_no, "zenterel_matrix_data", db.getDList());

		db.query(" delete from zenterel_matrix_data where client=:client and mat_no=:mat_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("mat_no", ro.getString("mat_no"));
		db.execute();

		db.query(" select * from zenterel_matrix where client=:client and mat_no=:mat_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("mat_no", ro.getString("mat_no"));
		db.execute();
		changeservice.setChangeData(db, ch_no, "zenterel_matrix", db.getDList());

		db.query(" delete from zenterel_matrix where client=:client and mat_no=:mat_no ");
		db.prepare();
		db.set("client", user.client);
		db.set("mat_no", ro.getString("mat_no"));
		db.execute();
	}
}
