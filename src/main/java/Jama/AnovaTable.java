/*
 * Holds an 8x4 numeric table plus row labels and prints rows 1 to 7 as tab-separated Source, df,
 * SS and MS lines, to standard output or to a file. Row 0 and column 0 are stored but never
 * printed.
 */
package Jama;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AnovaTable {

	private Matrix table=new Matrix(8,4,0.0);
	private String[] left=new String[8];
	private String top="Source"+"\t"+"df"+"\t"+"SS"+"\t"+"MS";
	int df;
	int dfDG;

	/**
	 * Copies the first four columns of M's first row into the given row, so M needs at least four
	 * columns.
	 */
	public void setTable(int row, Matrix M)
	{
		table.setMatrix(row,row,0,3,M);
	}

	public void setLeft(int row, String str)
	{
		left[row]=str;
	}

	public void setDF(int value)
	{
		df=value;
	}

	public int getDF()
	{
		return df;
	}

	public void setDfDG(int value)
	{
		dfDG=value;
	}

	public void PrintTable(){
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(4);
		// This local df hides the int field df. SS is printed with an exponent pattern, while df
		// and MS use up to four fraction digits.
		DecimalFormat df = new DecimalFormat("##0.#E0");
		System.out.println(top);
		for (int i=1;i<8;i++){
			String s1=left[i];
			String s2=nf.format(table.get(i,1));
			String s3=df.format(table.get(i,2));
			String s4=nf.format(table.get(i,3));
			System.out.println(s1+"\t"+s2+"\t"+s3+"\t"+s4);
		}
	}

	public void PrintToFile(String file){
		try {
			PrintWriter PW = new PrintWriter(new FileOutputStream(file));
			// Unlike PrintTable, nf keeps its default fraction digits here, and SS uses the
			// #0.##E0 pattern.
			NumberFormat nf = NumberFormat.getNumberInstance();
			DecimalFormat df = new DecimalFormat("#0.##E0");
			PW.println(top);
			for (int i=1;i<8;i++){
				String s1=left[i];
				String s2=nf.format(table.get(i,1));
				String s3=df.format(table.get(i,2));
				String s4=nf.format(table.get(i,3));
				PW.println(s1+"\t"+s2+"\t"+s3+"\t"+s4);
			}
			PW.flush();
			PW.close();
		} catch (IOException e){
			e.printStackTrace();
		}
	}
}
