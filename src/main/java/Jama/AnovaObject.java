/*
 * Holds per-gene results of an ANOVA-style fit and writes them as tab-separated text.
 * AllocateStorage sizes every matrix from the gene, variable, array and replicate counts, and must
 * run before the row setters or either print method, which index into that storage. Callers then
 * fill rows through the setters. The print methods walk the fitted-value rows and map each
 * replicate row back to its gene row by dividing by the replicate count. The table setters forward
 * to one AnovaTable owned by this object.
 */
package Jama;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AnovaObject {

	/**
	 * Fitted values, one row per gene replicate and two columns per array; setYhat and getYhat
	 * copy it, so callers never share this matrix.
	 */
	private Matrix yhat;
	/**
	 * Residual sum of squares per gene in column 0; the print methods divide the yhat row count by
	 * its row count to recover the replicate count.
	 */
	private Matrix rss;
	private double[] G;
	private Matrix VG;
	private Matrix DG;
	private Matrix AG;
	private int[] anova_model=new int[3];
	private AnovaTable table=new AnovaTable();
	private String[] featNameArray;
	/**
	 * When true, PrintToMEVFile writes a name column taken from its featNameArray argument.
	 */
	private boolean bfeatNameArray=false;

	public AnovaTable GetTable(){
		return table;
	}

	public void setTable(int row, Matrix M)
	{
		table.setTable(row,M);
	}

	public void setLeft(int row, String str)
	{
		table.setLeft(row,str);
	}

	public void setDF(int DF)
	{
		table.setDF(DF);
	}

	public Matrix getVG(){
		return VG;
	}

	public Matrix getAG(){
		return AG;
	}

	public Matrix getDG()
	{
		return DG;
	}

	public Matrix getRss()
	{
		return rss;
	}

	public double[] getG()
	{
		return G;
	}

	/**
	 * Only element (0,0) of value is copied into the given row, so a 1x1 result can be passed
	 * directly.
	 */
	public void setRss(Matrix value, int row)
	{
		rss.set(row,0,value.get(0,0));
	}

	public Matrix getYhat()
	{
		return yhat.copy();
	}

	public void setYhat(Matrix M)
	{
		yhat=M.copy();
	}

	public void setG(int i, double value)
	{
		G[i]=value;
	}

	/**
	 * Jama's Matrix(values, n) packs the values column-wise into n rows, and the transpose turns
	 * them into one row; values should hold n entries, with n equal to VG's column count, so that
	 * the row fills row i exactly.
	 */
	public void setVG(int i, double [] values, int n)
	{
		Matrix M=new Matrix(values,n);
		Matrix L=M.transpose();
		VG.setMatrix(i,i,0,VG.getColumnDimension()-1,L);
	}

	/**
	 * Works the same way as setVG but fills row i of DG, which AllocateStorage gives two columns.
	 */
	public void setDG(int i, double [] values, int n)
	{
		Matrix M=new Matrix(values,n);
		Matrix L=M.transpose();
		DG.setMatrix(i,i,0,DG.getColumnDimension()-1,L);
	}

	/**
	 * Copies rows 0..j-i of M into rows i..j of AG across all of its columns, so M needs j-i+1
	 * rows.
	 */
	public void setAG(int i, int j,Matrix M)
	{
		AG.setMatrix(i,j,0,AG.getColumnDimension()-1,M);
	}

	/**
	 * Replaces AG by reference, unlike setYhat, which copies.
	 */
	public void setAG(Matrix M)
	{
		AG=M;
	}

	public void setModel(int[] model)
	{
		anova_model=model;
	}

	public void setFeatNameArray(String[] FN)
	{
		featNameArray=FN;
	}

	/**
	 * Gene-level storage (rss, G, VG, DG) gets ngenes rows and replicate-level storage (yhat, AG)
	 * gets ngenes*rep rows; e.g. ngenes=100, rep=3 and narrays=4 give yhat 300x8 and AG 300x4.
	 * Calling it again drops earlier results.
	 */
	public void AllocateStorage(int ngenes, int nvars, int narrays, int rep)
	{

		yhat=new Matrix(ngenes*rep,2*narrays,0.0);
		rss=new Matrix(ngenes,1,0.0);
		G=new double[ngenes];
		for (int i=0;i<ngenes-1;i++)
			G[i]=0.0;
		VG=new Matrix(ngenes,nvars,0.0);
		DG=new Matrix(ngenes,2,0.0);
		AG=new Matrix(rep*ngenes,narrays,0.0);
	}

	public void setFeatNameFlag(boolean flag)
	{
		bfeatNameArray=flag;
	}

	/**
	 * Writes one line per yhat row: the yhat row, rss, G, the gene's VG row, this row's AG row and
	 * the gene's DG row, all tab-separated.
	 */
	public void PrintToFile(String file){
		try {
			PrintWriter PW = new PrintWriter(new FileOutputStream(file));
			NumberFormat nf = NumberFormat.getNumberInstance();
			DecimalFormat df = new DecimalFormat("#0.##E0");
			nf.setMaximumFractionDigits(4);
			double vgValue=0;
			// print yhat values, VG
			int rssSize=rss.getRowDimension();
			int size=yhat.getRowDimension();
			int sizeX=yhat.getColumnDimension();
			// Integer division, which relies on yhat rows being an exact multiple of rss rows, as
			// AllocateStorage makes them.
			int rep=size/rssSize; // replication number
			int i; int j;
			double []yhatValues=new double[sizeX];
			String []yhatStrings=new String[sizeX];
			int sizeVG=VG.getColumnDimension();
			double []dVG=new double[sizeVG];
			String []s_VG=new String[sizeVG];
			int sizeDG=DG.getColumnDimension();
			double []dDG=new double[sizeDG];
			String []s_DG=new String[sizeDG];
			int sizeAG=AG.getColumnDimension();
			double []dAG=new double[sizeAG];
			String []s_AG=new String[sizeAG];
			// Current gene row, kept across iterations so that later replicate rows reuse the gene
			// set at the last multiple of rep.
			int k=0;
			for (i=0;i<size;i++){
				// print the yhat values of this row
				double yhat0=yhat.get(i,0);
				double rssValue;
				String s_Yhat=nf.format(yhat0);
				for (j=1;j<sizeX;j++){
					yhatValues[j]=yhat.get(i,j);
					yhatStrings[j]=nf.format(yhatValues[j]);
					s_Yhat+="\t"+yhatStrings[j];
				}
				// print the additive gene effects
				// gene index k=i/rep, e.g. for rep=3:
				// i=0, k=0, i=1, k=0, i=2, k=0
				// i=3, k=1, i=4, k=1, i=5, k=1 etc
				double ag0=AG.get(i,0);
				String sAG;
				sAG=nf.format(ag0);
				for (j=1;j<sizeAG;j++){
					dAG[j]=AG.get(i,j);
					s_AG[j]=nf.format(dAG[j]);
					sAG+="\t"+s_AG[j];
				}
				double gValue;
				// Row 0 always belongs to gene 0 and k stays 0. The VG and DG strings built in
				// this block are local to it; the printed ones come from the code after the
				// branch.
				if (i==0){
					rssValue=rss.get(0,0);
					gValue=G[0];
					vgValue=VG.get(0,0);
					String sVG=nf.format(vgValue);
					double dgValue=DG.get(0,0);
					String sDG=nf.format(dgValue);
					// replication number 1
					for (j=1;j<sizeVG;j++){
						dVG[j]=VG.get(0,j);
						s_VG[1]=nf.format(dVG[j]);
						sVG+="\t"+s_VG[j];
					}
					for (j=0;j<sizeDG;j++){
						dDG[j]=DG.get(0,j);
						s_DG[j]=nf.format(dDG[j]);
						sDG+="\t"+s_DG[j];
					}
				} else { // rows after the first
					// changing gene index (k)
					if (i % rep == 0){
						k=i/rep;
						rssValue=rss.get(k,0);
						gValue=G[k];
					} else {
						rssValue=rss.get(k,0);
						gValue=G[k];
					}
				}
				vgValue=VG.get(k,0);
				String sVG=nf.format(vgValue);
				double dgValue=DG.get(k,0);
				String sDG=nf.format(dgValue);
				for (j=1;j<sizeVG;j++){
					dVG[j]=VG.get(k,j);
					s_VG[j]=nf.format(dVG[j]);
					sVG+="\t"+s_VG[j];
				}
				for (j=1;j<sizeDG;j++){
					dDG[j]=DG.get(k,j);
					s_DG[j]=nf.format(dDG[j]);
					sDG+="\t"+s_DG[j];
				}

				// rss uses the exponent pattern, and the other columns use the number format with
				// up to four fraction digits, which may add locale grouping separators.
				String s_rss=df.format(rssValue);
				String s_G=nf.format(gValue);
				String finalString=s_Yhat+"\t"+s_rss+"\t"+s_G+"\t"+sVG+
						"\t"+sAG+"\t"+sDG;
				PW.println(finalString);
			}
			PW.flush();
			PW.close();
		} catch (IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes a header of UID, name and the first narrays labels of VectorStr. Then, for each yhat
	 * row, it writes a 1-based row number, an optional name and narrays log2 ratios. The
	 * featNameArray parameter hides the field of the same name.
	 */
	public void PrintToMEVFile(String file, String[] VectorStr, String[] featNameArray){
		try {
			PrintWriter PW = new PrintWriter(new FileOutputStream(file));
			NumberFormat nf = NumberFormat.getNumberInstance();
			DecimalFormat df = new DecimalFormat("#0.##E0");
			nf.setMaximumFractionDigits(4);
			double vgValue=0;
			// exponentiate the yhat values and print them as log2 ratios
			int rssSize=rss.getRowDimension();
			int size=yhat.getRowDimension();
			int sizeX=yhat.getColumnDimension();
			// Each array takes two adjacent yhat columns, giving one ratio per array.
			int narrays=sizeX/2;
			int rep=size/rssSize; // replication number
			int i; int j;
			double []yhatValues=new double[sizeX];
			String []yhatStrings=new String[sizeX];
			double []logratio=new double[sizeX];
			String []s_log=new String[narrays];
			String s_logratio="";
			int sizeVG=VG.getColumnDimension();
			double []dVG=new double[sizeVG];
			String []s_VG=new String[sizeVG];
			int sizeDG=DG.getColumnDimension();
			double []dDG=new double[sizeDG];
			String []s_DG=new String[sizeDG];
			int sizeAG=AG.getColumnDimension();
			double []dAG=new double[sizeAG];
			String []s_AG=new String[sizeAG];
			String s_FeatName="";
			String s_Yhat="";
			for (i=0;i<narrays;i++){
				s_Yhat+=VectorStr[i]+"\t";
			}

			// column labels for the additive gene effects
			String sAG="";
			for (i=0;i<sizeAG;i++){
				sAG+="AG"+"\t";
			}

			String sVG="";
			for (i=0;i<sizeVG;i++){
				sVG+="VG"+"\t";
			}
			String sDG="";
			for (i=0;i<sizeDG;i++){
				sDG+="DG"+"\t";
			}

			PW.println("UID"+"\t"+"name"+"\t"+s_Yhat);

			int k=0;
			// Multiplying a natural log by 1/ln 2 gives log base 2, so a ratio of 2 becomes 1.0.
			double LCF=1/Math.log(2.0);
			for (i=0;i<size;i++){
				// exponentiate the yhat values of this row
				double yhat0=yhat.get(i,0);
				double rssValue;
				s_Yhat=nf.format(yhat0);
				for (j=1;j<sizeX;j++){
					yhatValues[j]=Math.exp(yhat.get(i,j));
					yhatStrings[j]=nf.format(yhatValues[j]);
					s_Yhat+="\t"+yhatStrings[j];
				}
				// now deal with the Log ratios
				yhat0=Math.exp(yhat.get(i,0));
				double yhat1=Math.exp(yhat.get(i,1));
				logratio[0]=LCF*Math.log(yhat1/yhat0);
				s_logratio=nf.format(logratio[0]);
				int count=1;
				// The later pairs are columns (2,3), (4,5) and so on; e.g. sizeX=6 gives ratios
				// from (0,1), (2,3) and (4,5), which fill logratio[0..2].
				for (j=2;j<sizeX;j+=2){
					logratio[count]=LCF*Math.log(yhatValues[j+1]/yhatValues[j]);
					s_log[count]=nf.format(logratio[count]);
					s_logratio+="\t"+s_log[count];
					count++;
				}

				yhat1=AG.get(i,0);
				sAG=nf.format(yhat1);
				for (j=1;j<sizeAG;j++){
					dAG[j]=AG.get(i,j);
					s_AG[j]=nf.format(dAG[j]);
					sAG+="\t"+s_AG[j];
				}
				double gValue;
				if (i==0){
					rssValue=rss.get(0,0);
					gValue=G[0];
					vgValue=VG.get(0,0);
					sVG=nf.format(vgValue);
					double dgValue=DG.get(0,0);
					sDG=nf.format(dgValue);
					// replication number 1
					for (j=1;j<sizeVG;j++){
						dVG[j]=VG.get(0,j);
						s_VG[1]=nf.format(dVG[j]);
						sVG+="\t"+s_VG[j];
					}
					for (j=0;j<sizeDG;j++){
						dDG[j]=DG.get(0,j);
						s_DG[j]=nf.format(dDG[j]);
						sDG+="\t"+s_DG[j];
					}
				} else { // rows after the first
					// changing gene index (k)
					if (i % rep == 0){
						k=i/rep;
						rssValue=rss.get(k,0);
						gValue=G[k];
					} else {
						rssValue=rss.get(k,0);
						gValue=G[k];
					}
				}
				vgValue=VG.get(k,0);
				sVG=nf.format(vgValue);
				double dgValue=DG.get(k,0);
				sDG=nf.format(dgValue);
				for (j=1;j<sizeVG;j++){
					dVG[j]=VG.get(k,j);
					s_VG[j]=nf.format(dVG[j]);
					sVG+="\t"+s_VG[j];
				}
				for (j=1;j<sizeDG;j++){
					dDG[j]=DG.get(k,j);
					s_DG[j]=nf.format(dDG[j]);
					sDG+="\t"+s_DG[j];
				}

				// The name is indexed by the yhat row, not by the gene index k, so the argument
				// needs one entry per replicate row.
				if (bfeatNameArray){
					s_FeatName=featNameArray[i];
					int count1=i+1;
					String finalString=count1+"\t"+s_FeatName+"\t"+s_logratio;
					PW.println(finalString);
				} else {
					int count1=i+1;
					// The name column stays, empty, so the ratios sit under their labels.
					PW.println(count1+"\t"+"\t"+s_logratio);
				}
			}
			PW.flush();
			PW.close();
		} catch (IOException e){
			e.printStackTrace();
		}
	}

}
