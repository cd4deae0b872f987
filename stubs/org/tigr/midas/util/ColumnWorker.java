package org.tigr.midas.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Small working replacement of the MIDAS ColumnWorker: reads columns of a data file, plain text,
 * tab-separated, one spot a line, no header. Columns are 0-based.
 */
public class ColumnWorker {

	private String path;
	private int columnOne, columnTwo, columnFeatName;

	public ColumnWorker(String path) {
		this.path = path;
	}

	public void setColumns(int columnOne, int columnTwo) {
		this.columnOne = columnOne;
		this.columnTwo = columnTwo;
	}

	public void setColumnForFeatName(int column) {
		columnFeatName = column;
	}

	public double[] getColumnOneArray() throws IOException {
		return toDouble(getColumn(columnOne));
	}

	public double[] getColumnTwoArray() throws IOException {
		return toDouble(getColumn(columnTwo));
	}

	public String[] getFeatNameArray() throws IOException {
		return getColumn(columnFeatName);
	}

	private String[] getColumn(int column) throws IOException {
		ArrayList<String> values = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				values.add(line.split("\t")[column].trim());
			}
		} finally {
			reader.close();
		}
		return values.toArray(new String[0]);
	}

	private static double[] toDouble(String[] values) {
		double[] d = new double[values.length];
		for (int i=0; i<values.length; i++) d[i] = Double.parseDouble(values[i]);
		return d;
	}
}
