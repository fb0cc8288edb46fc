/* Stand-in for the web framework's ExcelUtils: a small working replacement written from its callers. */
package org.zenterel.utils;

import java.io.File;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads a workbook into String[sheet][row][column], cells as the text they show ("" when
 * empty); every row of a sheet has the width of its widest row.
 */
public class ExcelUtils {
	private static final ExcelUtils INSTANCE = new ExcelUtils();

	public static ExcelUtils getInstance() {
		return INSTANCE;
	}

	public String[][][] getExcel(String path) throws Exception {
		try (Workbook workbook = WorkbookFactory.create(new File(path), null, true)) {
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			String[][][] result = new String[workbook.getNumberOfSheets()][][];
			for (int s = 0; s < result.length; s++) {
				Sheet sheet = workbook.getSheetAt(s);
				int rowCount = sheet.getLastRowNum() + 1;
				if (sheet.getPhysicalNumberOfRows() == 0) {
					rowCount = 0;
				}
				int width = 0;
				for (int r = 0; r < rowCount; r++) {
					Row row = sheet.getRow(r);
					if (row != null && row.getLastCellNum() > width) {
						width = row.getLastCellNum();
					}
				}
				result[s] = new String[rowCount][width];
				for (int r = 0; r < rowCount; r++) {
					Row row = sheet.getRow(r);
					for (int c = 0; c < width; c++) {
						Cell cell = row == null ? null : row.getCell(c);
						result[s][r][c] = cell == null ? "" : formatter.formatCellValue(cell, evaluator);
					}
				}
			}
			return result;
		}
	}
}
