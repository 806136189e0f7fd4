/*
 * Builds an in-memory .xls (HSSF) workbook with one sheet. The constructor finds the fields of the
 * given class marked with Attribute whose list() is true and writes their names as a header row.
 * SetData appends one row per item, taking each column from a Map key or a getter and passing it
 * through AnnotationManager.dataConversion. Rows build up across SetData calls, and the write
 * methods send the finished workbook to an HTTP response, a file or any OutputStream.
 */
package com.web.view.util;

import com.web.view.annotation.AnnotationManager;
import com.web.view.annotation.Attribute;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExportExcel {
	private static final Logger LOG = Logger.getLogger(ExportExcel.class);

	private Workbook workbook;
	private Sheet sheet;
	/**
	 * Index of the next row to create; the header takes row 0, so data starts at 1 and each
	 * SetData call continues below earlier rows.
	 */
	private int rownum;
	/**
	 * 注解列表
	 */
	private List<Object[]> annotationList;
	private Class<?> clz;

	/**
	 * 构造函数
	 */
	public ExportExcel(Class<?> clz) {
		this.clz = clz;
		annotationList = new ArrayList<Object[]>();

		// Get annotation field
		Field[] fields = clz.getDeclaredFields();
		// Each entry is {Attribute, getter name, field name}, in the order getDeclaredFields
		// returns, and that order fixes the columns for both header and data.
		for (Field field : fields) {
			Attribute attribute = field.getAnnotation(Attribute.class);
			if (attribute != null && attribute.list()) {
				// For a field "userName" this gives "getUserName".
				String methodName = "get"
						+ StringUtils.toUpperCaseFirstOne(field.getName());
				annotationList.add(new Object[] { attribute, methodName,
						field.getName() });
			}
		}

		// init must run after annotationList is filled, because it writes the header from it.
		init();
	}

	/**
	 * 初始化函数
	 */
	private void init() {
		this.rownum = 0;
		workbook = new HSSFWorkbook();
		sheet = workbook.createSheet("sheet");

		// Initialize header
		Row headerRow = sheet.createRow(rownum++);
		for (int i = 0; i < annotationList.size(); i++) {
			Cell cell = headerRow.createCell(i);
			cell.setCellValue(((Attribute) annotationList.get(i)[0]).name());
		}

	}

	/**
	 * 添加数据
	 * 
	 * @param list
	 * @return
	 */
	public <E> ExportExcel SetData(List<E> list) {
		Object val = null;
		if (CollectionUtils.isEmpty(list)) {
			return this;
		}

		for (E e : list) {
			int column = 0;
			Row row = addRow();
			for (Object[] obj : annotationList) {
				try {
					// Map items are read by field name, other items through the getter, which
					// getDeclaredMethod finds only when it is declared on clz itself and not
					// inherited.
					if (e instanceof Map) {
						val = ((Map<String, Object>) e).get(obj[2]);
						val = AnnotationManager.dataConversion(
								(Attribute) obj[0], val);
					} else {
						Method method = clz.getDeclaredMethod((String) obj[1]);
						val = method.invoke(e);
						val = AnnotationManager.dataConversion(
								(Attribute) obj[0], val);
					}
				} catch (Exception ex) {
					LOG.info("导出excel出错", ex);
					val = "";
				}
				this.addCell(row, column++, val);
			}
		}

		return this;
	}

	/**
	 * 添加一个单元格
	 * 
	 * @param row
	 *            添加的行
	 * @param column
	 *            添加列号
	 * @param val
	 *            添加值
	 * @return 单元格对象
	 */
	private Cell addCell(Row row, int column, Object val) {
		Cell cell = row.createCell(column);
		try {
			// Only String, Integer and Double keep their own cell types; other values, such as
			// Long or Date, are written as their String.valueOf text.
			if (val == null) {
				cell.setCellValue("");
			} else if (val instanceof String) {
				cell.setCellValue((String) val);
			} else if (val instanceof Integer) {
				cell.setCellValue((Integer) val);
			} else if (val instanceof Double) {
				cell.setCellValue((Double) val);
			} else {
				cell.setCellValue(String.valueOf(val));
			}
		} catch (Exception e) {
			cell.setCellValue(String.valueOf(val));
		}
		return cell;
	}

	/**
	 * 添加一行
	 * 
	 * @return 行对象
	 */
	private Row addRow() {
		return sheet.createRow(rownum++);
	}

	/**
	 * 输出到客户端
	 * 
	 * @param response
	 *            响应对象
	 * @param fileName
	 *            输出文件名
	 */
	public ExportExcel write(HttpServletResponse response, String fileName)
			throws IOException {
		// reset clears headers and buffered output already set on the response, so only the
		// workbook is sent.
		response.reset();
		response.setContentType("application/octet-stream; charset=utf-8");
		// The name is encoded as GB2312 bytes and read back as ISO-8859-1, so the header carries
		// those bytes unchanged for clients that decode them as GB2312.
		response.setHeader("Content-Disposition", "attachment; filename="
				+ new String(fileName.getBytes("gb2312"), "iso8859-1"));
		write(response.getOutputStream());
		return this;
	}

	public ExportExcel writeFile(String name) throws FileNotFoundException,
			IOException {
		// The stream is closed in finally even when writing fails.
		FileOutputStream os = new FileOutputStream(name);
		try {
			this.write(os);
		} finally {
			os.close();
		}
		return this;
	}

	/**
	 * 输出数据流
	 * 
	 * @param os
	 *            输出数据流
	 */
	public ExportExcel write(OutputStream os) throws IOException {
		workbook.write(os);
		return this;
	}

}
