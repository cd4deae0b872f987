/*
 * Builds a Swing panel where the user defines an experiment design by clicking pairs of probe
 * circles, collects the resulting pairs in a list, and runs an MA-ANOVA over the listed data
 * files. Mouse presses on the list, design panel and matrix display all go to one Mousey listener.
 * It counts two clicks on probes, marks the matrix cell for the pair, then calls processMatrix,
 * which adds or removes list entries according to the display's command code. RunAnova parses the
 * list entries into variety ids, builds one data matrix from every file, fits the model chosen in
 * the check boxes, writes result files and can run a permutation F-test. The text fields and the
 * F-test check box only set fields that RunAnova reads later, and a text entry takes effect only
 * when Enter fires its action.
 */
package unnamed;

import Jama.AnovaObject;
import Jama.AnovaTable;
import Jama.DataObject;
import Jama.FitMaAnova;
import Jama.Fmethod;
import Jama.FtestObject;
import Jama.Matrix;
import Jama.ModelObject;
import Jama.MyMatlab;
import Jama.VolcanoPlot;
import Jama.makeFtest;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.tigr.midas.display.FileChooserPane;
import org.tigr.midas.util.ColumnWorker;

/**
 * ANOVA GUI
 */

public class Combo extends JPanel implements Printable, Serializable {  
	
	/**
	 * One listener instance is registered on the list, the design panel and the matrix display, so
	 * clicks on any of them reach the same click-counting state.
	 */
	Mousey mc = new Mousey(this);
	ExpD_GUI egui;
	ExpList elist = new ExpList();
	MatrixDisplay matrixDisplay = new MatrixDisplay();
	Legend legend = new Legend();
	LoopViewer loopViewer = new LoopViewer();
	/**
	 * Static, so this and the click counters below are shared by every Combo instance rather than
	 * held per panel.
	 */
	static Point savecirc = new Point();
	boolean arrow_removed;
	static GBA gba1 = new GBA();
	static GBA gba2 = new GBA();
	static String s_command;
	/**
	 * Counts clicks on probes: 1 after the first end of a pair, 2 after the second, and back to 0
	 * on a click outside every probe or before the next pair starts.
	 */
	static int ptcounter=0;
	static int first=0;
	int second=0;
	String[] probes;
	TitledBorder f;
	static JPanel list_leg;
	JButton button;
	JButton FolderButton;
	JLabel labelAnnotationCol;
	JLabel labelPermNum;
	JLabel labelModel;
	JLabel labelAltModel;
	JLabel labelFTest;
	JTextField textAnnotationCol;
	JTextField textPermNum;
	JTextField textModel;
	JLabel labelRef;
    JTextField textRef;
	/**
	 * 0 means no feature-name column; any other value is a 1-based column number, converted with
	 * minus 1 when names are read.
	 */
	private int AnnotationCol;
	private AnovaObject AO;                
	private Fmethod FM1;         
	private Fmethod FM2;           
	private Fmethod FM3;    
	private DataObject DO;  
	private int Replicates;
	private ThreeCheckBox anova_modelCB; 
	private ThreeCheckBox alt_modelCB;
	private ThreeCheckBox alt_varidCB;
	public FileChooserPane fcp;
	private String folderstr;
	JCheckBox useFTestCB;
	/**
	 * 1 while the F-test box is checked, otherwise 0; RunAnova runs the F-test only when it is 1.
	 */
	private int FTestFlag;
	private int PermNumber;
	private String[] featNameArray;
	private String selectedFile;
	boolean bfeatNameArray;
	String outputFile;
	String outputFolder;
	/**
	 * Letter index 1 to 26 of the reference node; the default 26 matches the "Z" shown in textRef
	 * and is treated by RunAnova as having no reference.
	 */
	private int RefNumber;
	
// Constructor: sets up the experiment design interface program 
	public Combo(String[] probe_n) {
		// Must be assigned before loadMatrixDisplay, which sizes the display from this field
		// rather than from its argument.
		probes = probe_n;
		loadLoopViewer(probes);
		loadMatrixDisplay(probes);	
		loadLegend(probes.length);
		setLayout(new GridBagLayout());
		elist.setVisible(true);
		elist.addMouseListener(mc);
		Border raisedbevel = BorderFactory.createRaisedBevelBorder();
	    Border loweredbevel = BorderFactory.createLoweredBevelBorder();
	    Border compound1 = BorderFactory.createCompoundBorder(
					  raisedbevel, loweredbevel);
	    elist.setBorder(compound1);	
	    egui =new ExpD_GUI(loopViewer);  // instantiates the experiment design panel
		egui.setBackground(new Color(200, 200, 200));
		egui.setOpaque(true);
		egui.setVisible(true);
		egui.addMouseListener(mc);
		matrixDisplay.setOpaque(true);
		matrixDisplay.addMouseListener(mc);
		list_leg = new JPanel();
		ButtonHandler handler = new ButtonHandler();
		folderstr = "E:\\";
		FTestFlag = 0;
		PermNumber =10;
		AnnotationCol =0;
		bfeatNameArray = false;
		outputFolder = "C:\\";
		outputFile = "";
		// These defaults are used until the user presses Enter in the matching field, because the
		// handlers only run on that action.
		RefNumber = 26;
		list_leg.setLayout(new GridBagLayout());
		list_leg.setBackground(new Color(100,100,100));
// Construct the experimental design interface.
		gba1.add(this, egui, 0, 0, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.CENTER,
				 0, 0, 0, 0, 0 ,0);
		gba1.add(this, matrixDisplay, 1, 0, 1, 1, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.WEST,
				 0, 0, 0, 0, 0 ,0);
		gba2.add(list_leg, elist, 0, 0, 10, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
				 0, 0, 0, 0, 0 ,0);
		gba1.add(this, list_leg, GridBagConstraints.RELATIVE, 0, 10, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
				 0, 0, 0, 0, 0 ,0);
		
// Permutation Number
		labelPermNum = new JLabel("Permutation Number:");
		labelPermNum.setBackground(new Color(200, 200, 200));
		labelPermNum.setOpaque(true);
		gba1.add(this, labelPermNum, 0, 5, 1, 1, 1, 1);
		// The padding spaces do no harm: the handler keeps only the first whitespace-separated
		// token.
		textPermNum = new JTextField("           10");
		gba1.add(this, textPermNum, 1, 5, 1, 1, 1, 1);
		TextFieldHandler TFH1 = new TextFieldHandler();
		textPermNum.addActionListener(TFH1);
// Annotation Column Number
		labelAnnotationCol = new JLabel("Annotation Column Number:");
		labelAnnotationCol.setBackground(new Color(200, 200, 200));
		labelAnnotationCol.setOpaque(true);
		gba1.add(this, labelAnnotationCol, 0, 6, 1, 1, 1, 1);
		textAnnotationCol = new JTextField("     0");
		TextFieldHandler TFH = new TextFieldHandler();
		textAnnotationCol.addActionListener(TFH);
		gba1.add(this, textAnnotationCol, 1, 6, 1, 1, 1, 1);
// Anova Model
		labelModel = new JLabel(" Model: ");
		labelModel.setBackground(new Color(200, 200, 200));
		labelModel.setOpaque(true);
		gba1.add(this, labelModel, 0, 2, 1, 1, 1, 1);
		anova_modelCB = new ThreeCheckBox("VG","DG","AG");
		gba1.add(this, anova_modelCB, 1, 2, 1, 1);
// Run Anova
		button = new JButton("Run ANOVA");
		gba1.add(this, button, GridBagConstraints.RELATIVE, 7, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER,
				0, 0, 0, 0, 0 ,0);
		button.addActionListener(handler);
	    
// F-test 
	    labelFTest = new JLabel("Run F-Test");
		labelFTest.setBackground(new Color(200, 200, 200));
		labelFTest.setOpaque(true);
		gba1.add(this, labelFTest, 0, 4, 1, 1);
		useFTestCB = new JCheckBox("Run F-Test", false);
		gba1.add(this, useFTestCB,1,4,1,1);
		// Keeps FTestFlag in step with the box, so RunAnova only needs to read the flag.
		useFTestCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event){
				if (event.getSource()==useFTestCB) {
					if (event.getStateChange()==ItemEvent.SELECTED) FTestFlag=1;
					else FTestFlag=0;
				}
			}
		}
		);
		labelRef = new JLabel("Reference Node");
		labelRef.setBackground(new Color(200, 200, 200));
		labelRef.setOpaque(true);
		gba1.add(this, labelRef, 2, 4, 1, 1);
		textRef = new JTextField("Z");
		TextFieldHandler TFH2 = new TextFieldHandler();
		textRef.addActionListener(TFH2);
		gba1.add(this, textRef, 4, 4, 1, 1);
		setBackground(new Color(50,100,200));
		setOpaque(true);
		setVisible(true);
	}

	public void loadLoopViewer(String[] probe_names){
		// Sets the static probe count first, then adds one Probe per name, using its array
		// position as the probe index.
		LoopViewer.probeCount = probe_names.length;
		
		for (int i = 0; i < probe_names.length; i++){
						String str = probe_names[i];
						loopViewer.addProbe(loopViewer.new Probe(str, i));
		}
	}

	public void loadMatrixDisplay(String[] s) {
		// Uses probes.length, so the probes field must already be set when this runs.
		matrixDisplay.initializeMatrixDisplay(probes.length, 0,s);
	}

	public void loadLegend(int probecount){
		legend.drawContent(probecount);
	}

	/**
	 * Command "200" removes the pair named in elements 1 and 2 from the list and "400" adds it
	 * after passing on the display's selected file; any other code only refreshes the folder
	 * string and repaints.
	 */
	public void processMatrix() {
		String[] comd = matrixDisplay.getCommand();

		if (comd[0].equals("200")) {
		   elist.removeListEle(comd[1], comd[2]);
	    }
		if (comd[0].equals("400")) {
		   selectedFile = matrixDisplay.GetSelectedFile();
		   elist.SetSelectedFile(selectedFile);
		   elist.add2List(comd[1], comd[2]);
		}
		folderstr = elist.getFolderString();
		repaint();
	}

	/**
	 * Prints only page 0 and scales both axes by the smaller page-to-panel ratio so the whole
	 * panel fits without distortion; for a 500x700 imageable area and a 1000x1000 panel the ratios
	 * are 0.5 and 0.7, so 0.5 is used.
	 */
	public int print(Graphics g, PageFormat format, int pagenum) {
		if (pagenum > 0) {
		    return(NO_SUCH_PAGE);
		}  
		Graphics2D g2 = (Graphics2D) g;

		g2.translate(format.getImageableX(), format.getImageableY());
		
		/* Use page's aspect ratio to adjust drawing surface */
		if ((format.getImageableWidth()/this.getWidth()) < (format.getImageableHeight()/this.getHeight())) {
		    g2.scale((format.getImageableWidth()/this.getWidth()),(format.getImageableWidth()/this.getWidth()));
		} else {
		    g2.scale((format.getImageableHeight()/this.getHeight()),(format.getImageableHeight()/this.getHeight()));
		}
		this.paint(g2);
		return(PAGE_EXISTS);
    }

    public void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
	}

	/**
	 * Static nested class that reaches the panel through the explicit outer reference passed to
	 * its constructor.
	 */
	static class Mousey extends MouseAdapter {
		
		private final Combo outer;
		Ellipse2D.Double[] cir;
		Point[] p;
		LoopViewer loopv;		
		
        /**
         * Builds a 20x20 circle centred on each probe point and returns the index of the first one
         * that contains the click, or 100 when none does.
         */
        public int pointSearch (Point point_gen)   {
    	    int in=100;
			for (int i = 0; i < ExpDesigner.probeCount; i++)   {
				double x = p[i].x - 10;
				double y = p[i].y - 10;
				cir[i] = new Ellipse2D.Double (x, y, 20, 20);
				if (cir[i].contains (point_gen)){
					in = i;
					break;
				}
            }
			return in;
		}

		/**
		 * After a completed pair it clears both indices and the counter before incrementing, so
		 * successive probe clicks give 1, 2, 1, 2.
		 */
		public int setptcounter()   {
	    	if (ptcounter == 2){
	    		first=0;
	    		outer.second=0;
	    		ptcounter =0;
	    	}
	    	ptcounter ++;
	    	return ptcounter;
		}

		public void mousePressed (MouseEvent e)   {
			// The circle array and the probe points are rebuilt on every press, so they follow the
			// current probe count and positions.
			cir = new Ellipse2D.Double[ExpDesigner.probeCount];
			p = loopv.getcPtarray();
			Point pointLocate = e.getPoint();
			// The simple class name of the pressed component decides the branch below; a press on
			// the matrix display is processed straight away.
			s_command = e.getComponent().getClass().getSimpleName();
			if (s_command.equals("MatrixDisplay")){			
				outer.selectedFile = outer.matrixDisplay.GetSelectedFile();
				outer.processMatrix();
			}
			// The probe search runs for every press, whatever component received it, using the
			// same coordinates.
			int circ_num = pointSearch(pointLocate);  // index of the probe under the click, 100 if none
			
			if (circ_num == 100) { // click outside every probe
				ptcounter =0;  // reinitializes ptcounter
			}
			if (circ_num != 100) {
				ptcounter = setptcounter();
				// The first end of a pair only records its position in ExpD_GUI's static fields
				// and remembers the index, then repaints.
				if (ptcounter == 1) {  // If getting ready to define first arrow point.
					ExpD_GUI.pointclick = pointLocate;
					ExpD_GUI.xfirst = p[circ_num].x;
					ExpD_GUI.yfirst = p[circ_num].y;
					first = circ_num;
					outer.repaint();
				}
				if (ptcounter == 2) {  // If getting read to define second arrow point.
					ExpD_GUI.pointclick2 = pointLocate;
					ExpD_GUI.xsecond = p[circ_num].x;
					ExpD_GUI.ysecond = p[circ_num].y;
					savecirc = p[circ_num];
					outer.second=circ_num;
					// The matrix display marks the cell for (first, second), and processMatrix
					// then reads the command this produces to update the list.
					outer.matrixDisplay.matrixCellHit(first, outer.second);
					outer.selectedFile = outer.matrixDisplay.GetSelectedFile();
					outer.processMatrix();
				}
			}
		}
	
		Mousey(Combo outer) {
			
			this.outer=outer;
			loopv = new LoopViewer();
			// Sized from the probe count at construction; mousePressed replaces it with the
			// viewer's points on every press.
			p = new Point[ExpDesigner.probeCount];
		}
	}

	
	/**
	 * The Run button starts RunAnova; the folder button opens a file chooser pane.
	 */
	private class ButtonHandler implements ActionListener {
		public void actionPerformed (ActionEvent event) {
			if (event.getSource()==button){
				RunAnova();
			}
			if (event.getSource()==FolderButton){
				fcp = new FileChooserPane(2);
				fcp.pack();
				fcp.setVisible(true);
			}
		}
	}

	public void RunAnova(){
		String list = elist.getList();
		// With no list entries nothing is run and no dialog is shown.
		if (list == ""){
			System.out.println("No input data selected.");
			return;
		}
//	Output file
		JFileChooser chooser = new JFileChooser(outputFolder);
		chooser.setDialogTitle("Select output file name");
		int returnVal = chooser.showSaveDialog(this);
        // If the dialog is cancelled, outputFile and outputFolder keep their earlier values, by
        // default "" and "C:\\".
        if(returnVal == JFileChooser.APPROVE_OPTION) {
           outputFile = chooser.getSelectedFile().getName();
           outputFolder = chooser.getCurrentDirectory().getPath();
        }
		else System.out.println("No output file(s) name was selected. By default output files will be saved in C:\\ ");
		
		System.out.println("Running MA-Anova");
//		Parse list
		String s="";
		// Entries are tab-separated and each is split on the characters '-' and '>', since
		// StringTokenizer treats its delimiter string as a set; "A-->B\tB-->C" gives pairs A,B and
		// B,C, and s becomes "ABBC".
		StringTokenizer t = new StringTokenizer (list, "\t");
		int tnum = t.countTokens();
		String[] s1 = new String[tnum];
		String[] s2 = new String[2*tnum];
		for (int i=0; i<tnum; i++){
			s1[i]=t.nextToken();
			System.out.println(s1[i]);
			StringTokenizer arrow = new StringTokenizer (s1[i], "-->");
			s2[2*i] = arrow.nextToken();
			s += s2[2*i];
			s2[2*i+1] = arrow.nextToken();
			s += s2[2*i+1];
		}
// Obtain Varid
		int[] varid = new int[2*tnum];
		// Reads one character per node, so each node name must be a single letter; "ABBC" gives
		// varid {1,2,2,3}.
		for (int i=0; i<2*tnum; i++){
			char ch = s.charAt(i);
			// Letters A to Z map to variety ids 1 to 26: digit('A',36) is 10, and 10 - 9 = 1.
			varid[i] = Character.digit (ch, 36)-9;
		}
// Parse flex files
		int datasize = elist.GetListSize();
		ColumnWorker[] FCW = new ColumnWorker[datasize];
		ColumnWorker[] FCWout = new ColumnWorker[datasize];
		folderstr = matrixDisplay.GetFolderString();
		for (int i=0; i<datasize; i++){
			FCW[i] = new ColumnWorker(folderstr+File.separator+elist.GetFile(i));
			System.out.println(folderstr+File.separator+elist.GetFile(i));
		}
// Construct data matrix
		Matrix[] M = new Matrix[datasize];
		MyMatlab MatLab = new MyMatlab();
		try {
			for (int i=0; i<datasize; i++){
				// Each file yields a two-column matrix from the columns set here, with Replicates
				// fixed at 1.
				FCW[i].setColumns (6, 7);
				Replicates = 1;
				if (AnnotationCol != 0){
					double[] cy3 = FCW[i].getColumnOneArray();
					double[] cy5 = FCW[i].getColumnTwoArray();
					Matrix M1 = new Matrix(cy3, cy3.length);
					Matrix M2 = new Matrix(cy5, cy5.length);
					M[i] = MatLab.HorzCat(M1,M2);
				}
				else { 
					double[] cy3 = FCW[i].getColumnOneArray();
					double[] cy5 = FCW[i].getColumnTwoArray();
					Matrix M1 = new Matrix(cy3, cy3.length);
					Matrix M2 = new Matrix(cy5, cy5.length);
					M[i] = MatLab.HorzCat(M1,M2);
				}
			}
			if (AnnotationCol != 0){
				// Feature names come from the first file only.
				FCW[0].setColumnForFeatName (AnnotationCol-1);
				featNameArray = FCW[0].getFeatNameArray();
				bfeatNameArray = true;
			}
			else {
				bfeatNameArray = false;
			}	
			// The per-file matrices are joined side by side, so three files give a six-column data
			// matrix.
			Matrix din = M[0].copy();
			for (int i=1; i<datasize; i++) {
				din = MatLab.HorzCat(din, M[i]);
			}
			DO = new DataObject(din,Replicates,0);
// Set ANOVA model
			int[] anova_model = {anova_modelCB.value1,anova_modelCB.value2,anova_modelCB.value3};
// Set variety ids of the null model
			int[] null_varid = new int[varid.length];
			// With a reference letter other than Z, nodes equal to the reference get 2 and all
			// others 1; for RefNumber 1 ("A") and varid {1,2,2,3} this gives {2,1,1,1}, while Z
			// gives all 1.
			if (RefNumber!=26){
			    for (int i=0; i<varid.length; i++) 
				    if (varid[i]!=RefNumber) null_varid[i]=1;
				    else null_varid[i]=2;
			}
			else for (int i=0; i<varid.length; i++) null_varid[i]=1;
// Run ANOVA
			ModelObject MO = new ModelObject(DO,varid,anova_model);
			FitMaAnova FitMA = new FitMaAnova();
			// AO is kept in a field because PrintToFile reads it after the F-test.
			AO = FitMA.Apply(DO,MO,1);
			AnovaTable AT = AO.GetTable();
			if (AnnotationCol != 0){
			    AO.setFeatNameArray(featNameArray);
			    AO.setFeatNameFlag(true);
            }
			else AO.setFeatNameFlag(false);
            AT.PrintTable();
       //printing out
			if (outputFile == "") {
			   AT.PrintToFile(outputFolder+File.separator+"AnovaTable.txt");
			   AO.PrintToFile(outputFolder+File.separator+"AnovaObject.txt");
			   AO.PrintToMEVFile(outputFolder+File.separator+"AnovaObjectStanford.txt", s1, featNameArray);
			   PrintDesignToFile(outputFolder+File.separator+"ExperimentDesign.txt",s1,elist);
			}
			else{
			   AT.PrintToFile(outputFolder+File.separator+outputFile+"_AnovaTable.txt");
			   AO.PrintToFile(outputFolder+File.separator+outputFile+"_AnovaObject.txt");
			   AO.PrintToMEVFile(outputFolder+File.separator+outputFile+"_AnovaObjectStanford.txt", s1, featNameArray);
			   PrintDesignToFile(outputFolder+File.separator+outputFile+"ExperimentDesign.txt",s1,elist);
		    }
			
// F-Test
			if (FTestFlag ==1) {
		      int[] alt_varid = new int[varid.length];
			  for (int i=0; i<varid.length; i++) {
				 alt_varid[i] = varid[i];
		      }
		      ModelObject nullMO = new ModelObject(DO,null_varid,anova_model);
		      ModelObject altMO = new ModelObject(DO,alt_varid,anova_model);
			  makeFtest Ftest = new makeFtest();
		      int[] method = {1,0,0};
		      double[] level = {0.95};
		      FtestObject FTO = Ftest.ApplyFtest(DO, nullMO, altMO, level, PermNumber);
		      // FM1 must be set before PrintToFile, which reads its F statistics.
		      FM1 = FTO.getF1();
		      // A bare file name, so the result goes to the working directory rather than
		      // outputFolder.
		      PrintToFile("FTestResult.txt");
		      VolcanoPlot VP=new VolcanoPlot();
		      VP.makeVolcanoPlot(AO, FTO);
		      VP.setLocation(400,400);
		      VP.show();
		    }
		} catch (FileNotFoundException nfex) {
			nfex.printStackTrace();
		} catch (NumberFormatException nex) {
			nex.printStackTrace();
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}


	 /**
	  * Needs AO, DO and FM1 from a completed run with the F-test. Writes one header column per
	  * data column, then, for each RSS row i and replicate j, data row i+j followed by that row's
	  * statistics; RSS and Ptab use the "#0.##E0" scientific pattern and the others at most six
	  * fraction digits.
	  */
	 public void PrintToFile(String file) {
    	try	{
			PrintWriter PW = new PrintWriter(new FileOutputStream(file));
			NumberFormat nf = NumberFormat.getNumberInstance();
    	    nf.setMaximumFractionDigits(6);
    	    DecimalFormat df = new DecimalFormat("#0.##E0");
			Matrix rss = AO.getRss();
			Matrix data = DO.getData();
			Matrix VG = AO.getVG();
			Matrix DG = AO.getDG();
			Matrix AG = AO.getAG();
			Matrix Fobs = FM1.getFobs();
			Matrix Fcritpg = FM1.getFcritpg();
			Matrix Ptab = FM1.getPtab();
//			Dimensions
			int dataX = data.getColumnDimension();
			int rssSize = rss.getRowDimension();
//			Top line
			String top = "";
			for (int i=0; i<dataX; i++) {
				top = top + "Data" + "\t";
			}
			top = top+"RSS"+"\t"+"VG1"+"\t"+"VG2"+"\t"+"DG1"+"\t"+"DG2"+"\t"+"AG1"+"\t"+"AG2"+"\t"+"Fobs"+"\t"+"Fcritpg"+"\t"+"Ptab";
       		PW.println(top);
		
			for (int i=0; i<rssSize;i++) {
			    String RSS = df.format(rss.get(i,0));
				String VG1 = nf.format(VG.get(i,0));
			    String VG2 = nf.format(VG.get(i,1));
				String DG1 = nf.format(DG.get(i,0));
				String DG2 = nf.format(DG.get(i,1));
				String AG1 = nf.format(AG.get(i,0));
			    String AG2 = nf.format(AG.get(i,1));
				String sFobs  = nf.format(Fobs.get(i,0));
			    String sFcritpg = nf.format(Fcritpg.get(i,0));
			    String sPtab = df.format(Ptab.get(i,0));
		   		String s2 = RSS+"\t"+VG1+"\t"+VG2+"\t"+DG1+"\t"+DG2+"\t"+AG1+"\t"+AG2+"\t"+sFobs+"\t"+sFcritpg+"\t"+sPtab;
				for (int j=0; j<Replicates; j++) {
					String s1 = "";
					for (int k=0; k<dataX; k++) {
	    				s1 = s1+nf.format(data.get(i+j,k))+"\t";
					}
					PW.println(s1+s2);
				}
			}
			PW.flush();
			PW.close();			
		} catch (IOException e) { e.printStackTrace(); }
	}
		
	/**
	 * Writes one line per list entry, pairing the entry text with its file name; s must have at
	 * least as many elements as the list.
	 */
	public void PrintDesignToFile(String file, String[] s, ExpList elist) {
    	try	{
			PrintWriter PW = new PrintWriter(new FileOutputStream(file));
			int datasize = elist.GetListSize();
			for (int i=0; i<datasize; i++) {
			   String s1 = s[i];
			   String s2 = elist.GetFile(i);
			   PW.println(s1+"\t"+s2);
			}
			PW.flush();
			PW.close();			
		} catch (IOException e) { e.printStackTrace(); }
	}
		
	/**
	 * Each field keeps only its first whitespace-separated token; blank or unparsable input prints
	 * a message and leaves the previous value in place.
	 */
	private class TextFieldHandler implements ActionListener{
		public void actionPerformed (ActionEvent event) {
			String str = "";
			if(event.getSource() == textPermNum) {
			  str = event.getActionCommand();
			  StringTokenizer st = new StringTokenizer(str);
			  try {
			    String s = st.nextToken();
			    PermNumber = Integer.parseInt(s);
			  }
			  catch (NumberFormatException | NoSuchElementException e) {
				System.out.println("Exception in Permutaion Number.");
			  }
			}
    		if(event.getSource() == textRef) {
         	  str = event.getActionCommand();
		      StringTokenizer st = new StringTokenizer(str);
		      try {
		        String s = st.nextToken();
    		    // A letter maps to 1 to 26, so "C" gives 3; a character that is neither a letter
    		    // nor a digit makes Character.digit return -1, so RefNumber becomes -10.
    		    char ch = s.charAt(0);
		        RefNumber = Character.digit(ch,36) - 9;
		      }
		      catch (NumberFormatException | NoSuchElementException e) {
    		    System.out.println("Exception in Reference Node Handler.");
              }
			}
			if(event.getSource() == textAnnotationCol) {
			  str = event.getActionCommand();
			  StringTokenizer st = new StringTokenizer(str);
			  try {
			    String s = st.nextToken();
			    System.out.println(s);
			    AnnotationCol = Integer.parseInt(s);
			  }
			  catch (NumberFormatException | NoSuchElementException e) {
				System.out.println("Exception in Replicates Column.");
			  }
			}
		}
	}

}
