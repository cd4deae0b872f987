/*
 * Tests each gene for the extra effects of an alternative ANOVA model over a nested null model,
 * using three F-score variants that differ only in the error term. The observed scores fill column
 * 0 of each Fstar matrix. Each later column b holds scores refitted on data that is resampled
 * either by shuffling array columns within groups or by adding shuffled null-model residuals to
 * the null fit. The sorted resampled scores then give per-gene critical values and P values, plus
 * versions that compare each gene with the largest score over all genes in each resample. The
 * results are returned in an FtestObject.
 */
package Jama;

//		***making F test****************
public class makeFtest {
	/**
	 * grpsz[i] is the number of arrays whose arrtype label is i+1; it sets the permutation or draw
	 * size for each group under shuffle flags 3 and 4.
	 */
	private double[] grpsz;
	/**
	 * Residuals of the null fit on the original data, resampled under shuffle flags 1 and 2.
	 */
	private Matrix epsilons;
	/**
	 * Original adjusted data, taken before the loop because DO's data is replaced on every
	 * resample.
	 */
	private Matrix adjdata0;
	private int rep, ngenes, narrays;
	private double ngrps;
	private int[] arrtype;
	private Matrix ystar, residual;
	/**
	 * Pooled alternative-model error variance; it is recomputed on each resample, so after the
	 * call it holds the value from the last resample when B > 1.
	 */
	public double altMSE;
	/**
	 * Each Fstar matrix is ngenes by B, with column 0 holding the observed scores; the Pval and
	 * Fcrit fields are filled only for the methods that are run.
	 */
	Matrix Fstar1, Fstar2, Fstar3, Fobs1, Fobs2, Fobs3, Fstarmax1, Fcritpg1,
			Pvalpg1, Fcritmax1, Pvalmax1, Fstarmax2, Fcritpg2, Pvalpg2,
			Fcritmax2, Pvalmax2, Fstarmax3, Fcritpg3, Pvalpg3, Fcritmax3,
			Pvalmax3, Ptab1, Ptab2, Ptab3;

/**
 * Shorter overloads fill trailing defaults: all three methods, shuffle flag 3, B = 1000 and level
 * {0.95}.
 */
public FtestObject ApplyFtest(DataObject DO , ModelObject nullMO , ModelObject altMO, double[] level, int B, int shuffle_flag){
	int[] method = {1 , 2 , 3};
	return ApplyFtest(DO, nullMO, altMO,level, B, shuffle_flag, method);
}
public FtestObject ApplyFtest(DataObject DO , ModelObject nullMO , ModelObject altMO, double[] level, int B){
	int[] method = {1 , 2 , 3};
	int shuffle_flag = 3;
	return ApplyFtest(DO, nullMO, altMO,level, B, shuffle_flag, method);
}
public FtestObject ApplyFtest(DataObject DO , ModelObject nullMO , ModelObject altMO, double[] level){
	int[] method = {1 , 2 , 3};
	int shuffle_flag = 3;
	int B = 1000;
	return ApplyFtest(DO, nullMO, altMO,level, B, shuffle_flag, method);
}
public FtestObject ApplyFtest(DataObject DO , ModelObject nullMO , ModelObject altMO){
	int[] method = {1 , 2 , 3};
	int shuffle_flag = 3;
	int B = 1000;
	double[] level = {0.95};
	return ApplyFtest(DO, nullMO, altMO,level, B, shuffle_flag, method);
}    

/**
 * Precondition: the null model must have more residual df than the alternative. DO is modified in
 * place: its adjusted data and column means are set to each resample in turn and are not restored.
 */
public FtestObject ApplyFtest(DataObject DO , ModelObject nullMO , ModelObject altMO, double[] level, int B, int shuffle_flag, int[] method ) {
		FtestObject FTO = new FtestObject();
		MyMatlab MatLab = new MyMatlab();
		rep = DO.getNreps();
		ngenes = DO.getNgenes();
		narrays = DO.getNarrays();
		FitMaAnova FitMA = new FitMaAnova();
		AnovaObject nullAO0 = FitMA.Apply(DO, nullMO, 0);
		AnovaObject altAO0 = FitMA.Apply(DO, altMO, 0);
		AnovaTable nullAT = nullAO0.GetTable();
		AnovaTable altAT = altAO0.GetTable();
		int altAOdf = altAT.getDF();
		int nullAOdf = nullAT.getDF();
		// The null model must have more residual degrees of freedom than the alternative.
		if (nullAOdf <= altAOdf)
			throw new IllegalArgumentException(
					"error in model specification null df <= alt df");

		// Pooled error variance: alt RSS summed over all genes, divided by ngenes times the alt
		// df.
		int dfE = ngenes * altAOdf;
		// Example: 100 genes with 6 alt residual df give dfE = 600, so altMSE is the total alt RSS
		// divided by 600.
		altMSE = MatLab.Sum(altAO0.getRss().getColumnPackedCopy())
				/ (dfE);
		// observed F-scores; column 0 of each Fstar holds the observed values
		
		if (MatLab.SumInt(method,1) !=  0) {
			Matrix Top = nullAO0.getRss().minus(altAO0.getRss());
			int Bottom = nullAOdf - altAOdf;

			Matrix Top1 = MatLab.Slash(Top, Bottom);
			Matrix B1 = MatLab.Slash(altAO0
					.getRss(), altAOdf);
			// Method 1: the RSS drop per df difference is divided element-wise by each gene's own
			// alt residual mean square.
			Fobs1 = Top1.arrayRightDivide(B1);
		   
			double p = nullAOdf-altAOdf;
			double q = altAOdf;
			// Tabulated P value, the upper tail of the F distribution with p and q degrees of
			// freedom, computed once from the observed scores.
			Ptab1 = new Matrix(ngenes,1,1.0).minus(MatLab.FCDF(Fobs1,p,q));
			Fstar1 = new Matrix(ngenes, B);
			Fstar1.setMatrix(0, ngenes - 1, 0, 0, Fobs1);

		}
		if ( MatLab.SumInt(method,2) != 0) {
			Matrix Top = nullAO0.getRss().minus(altAO0.getRss());
			int Bottom = nullAOdf - altAOdf;
			Matrix Top1 = MatLab.Slash(Top, Bottom);
			Matrix B1 = MatLab.Slash(altAO0.getRss(), altAOdf);
            
			// Method 2 divides by the average of the gene's own residual mean square and the
			// pooled altMSE; B1 is changed in place by plusEquals and timesEquals.
			Matrix B1a = new Matrix(B1.getRowDimension(),B1.getColumnDimension(),altMSE); 
			B1 = B1.plusEquals(B1a);
			B1 = B1.timesEquals(0.5);
			Fobs2 = Top1.arrayRightDivide(B1);
			
			Fstar2 = new Matrix(ngenes, B);
			Fstar2.setMatrix(0, ngenes - 1, 0, 0, Fobs2);
		}

		if (MatLab.SumInt(method,3) != 0) {
			Matrix Top = nullAO0.getRss().minus(altAO0.getRss());
			int Bottom = nullAOdf - altAOdf;
			Matrix Top1 = MatLab.Slash(Top, Bottom);
			// Method 3 uses the pooled altMSE as the denominator for every gene.
			Matrix T = new Matrix(Top1.getRowDimension(),Top1.getColumnDimension(),altMSE); 

			Fobs3 =  Top1.arrayRightDivide(T);  // Top1/T ;
			
			Fstar3 =  new Matrix(ngenes, B);
			Fstar3.setMatrix(0, ngenes - 1, 0, 0, Fobs3);
		}

		// ********************** 
		// Setting for permutations
		// **********************
		
		if (shuffle_flag == 3 | shuffle_flag == 4)
		{
		adjdata0 = DO.getAdjData();
		int[] t= nullMO.getVarid();
		
		// Reshapes the null model's varid into 2 rows, so column j holds entries 2j and 2j+1, one
		// pair per array.
		Matrix tmp1 = new Matrix(MatLab.CastInt2Double(t),2);
		Matrix f = new Matrix(1,tmp1.getColumnDimension(),1); 
		Matrix f1 = tmp1.getMatrix(0,0,0,tmp1.getColumnDimension()-1); 
		int[] v	= nullMO.getVarid();
		Matrix vM = new Matrix(MatLab.CastInt2Double(v),1);
		double f2 = MatLab.Max(vM.getColumnPackedCopy());
		// Each pair (a, b) is coded as a*max - 1 + b, so distinct pairs get distinct codes while b
		// stays within 1..max. Example: with max 3, the pair (2, 1) gives 6.
		Matrix f3 = f1.times(f2).minus(f);
		Matrix f4 = f3.plus(tmp1.getMatrix(1,1,0,tmp1.getColumnDimension()-1));
		 // arrtype gives each array a group label, and these labels are counted as 1..ngrps below.
		 arrtype= MatLab.CastDouble2Int(MatLab.Category(f4.getColumnPackedCopy()));

		 ngrps = MatLab.Max(MatLab.CastInt2Double(arrtype));
         grpsz = new double[(int) ngrps];
         for(int i=0; i<ngrps ;i++) grpsz[i] = MatLab.FindInt(arrtype,i+1).length;
		}
		
		else 
		{
			if(shuffle_flag == 1 | shuffle_flag == 2)
			{
				// Residuals are taken once from the original null fit and then reused in every
				// iteration.
				epsilons = DO.getAdjData().minus(nullAO0.getYhat());
				residual = new Matrix(epsilons.getRowDimension(), epsilons.getColumnDimension());
			}
			else {throw new IllegalArgumentException("Unrecognized shuffle flag!");}
		}
				
		// ********************** 
		// Start of permutations 
		// **********************
		System.out.println("Enter loop for " + B +" permutations");
		// The loop starts at 1 because column 0 already holds the observed scores, so B - 1
		// resamples are made.
		for (int b = 1; b < B; b=b+1)
		{ 
			if (shuffle_flag == 3 | shuffle_flag == 4) // row randomization 
			{

				// t starts as the identity order of array numbers 1..narrays, and the positions
				// within each group are then rearranged.
				int[] t = new int[narrays];
				for(int i=0; i<narrays; i++) { t[i] = i+1; }
				
				Matrix tM = new Matrix(MatLab.CastInt2Double(t),1);

				ngrps = MatLab.Max(MatLab.CastInt2Double(arrtype));
			     
				for (int i=0; i<ngrps;i++)
				{
					  int[] tmpArr = MatLab.FindInt(arrtype, i+1);
					  Matrix tmp = tM.getMatrix(0,0,tmpArr);
						// Flag 3 permutes the positions within the group. Flag 4 draws grpsz[i]
						// positions through UniDRnd and subtracts one before indexing.
						if(shuffle_flag==3) {
						int[] tmpcopy = MatLab.RandPerm((int) grpsz[i]);
						tmp = tmp.getMatrix(0,0, tmpcopy);}
						else
							{tmp = MatLab.SubMatrix(tmp, MatLab.UniDRnd((int) grpsz[i],1,(int) grpsz[i]).minus(new Matrix(1,(int) grpsz[i],1.0)));}
						tM.setMatrix(0,0, MatLab.FindInt(arrtype,i+1), tmp);
						// t is rebuilt from tM after every group, so after the last group it holds
						// the order for all groups.
						t = MatLab.CastDouble2Int(tM.getColumnPackedCopy());
						
				} // end for each group
				
				// each array maps to two adjacent columns of adjdata0
				Matrix t2 = new Matrix(2,narrays,0.0);
				double [] arr1 = new double[narrays];
				double [] arr2 = new double[narrays];
				for(int i=0; i<narrays; i++) 
				{ 
					// Array t maps to zero-based columns 2t-2 and 2t-1. Example: t = 3 selects
					// columns 4 and 5.
					arr1[i] = 2*t[i] - 2;
					arr2[i] = 2*t[i] - 1;
					
				}
				Matrix arr1M = new Matrix(arr1,1);
				t2.setMatrix(0,0,0,narrays-1,arr1M);
				Matrix arr2M = new Matrix(arr2,1);
				t2.setMatrix(1,1,0,narrays-1,arr2M);
				// Column packing interleaves the two rows, giving the order 2t0-2, 2t0-1, 2t1-2,
				// and so on. This keeps each array's two columns adjacent.
				double [] t2arr = t2.getColumnPackedCopy();
				Matrix t2M = new Matrix(t2arr,narrays*2);
				Matrix sample_idx = t2M.transpose();
				
				double[] sample_idxArr = sample_idx.getColumnPackedCopy();
				ystar = adjdata0.getMatrix(0, adjdata0.getRowDimension()-1,  MatLab.CastDouble2Int(sample_idxArr)); 
				//ystar is permuted set in present iteration
			}
			else
			{
				// residuals randomized
				if(shuffle_flag==1) {
					// Flag 1 permutes all residual cells across genes and columns, reshaped to
					// epsilons' rep*ngenes rows.
					Matrix ldx = new Matrix(MatLab.CastInt2Double 
							(MatLab.RandPerm(rep*ngenes*2*narrays)),rep*ngenes);
					
					residual = MatLab.SubMatrix(epsilons,ldx);
				}
				else if (shuffle_flag==2) { 
						// Flag 2 makes one permutation of a rep-row block per iteration and
						// applies that same permutation to every gene's block.
						Matrix ldx = new Matrix(MatLab.CastInt2Double
								(MatLab.RandPerm(rep*2*narrays)),rep);
						// residuals are permuted within each gene's block of rows
						for(int igene =0; igene<ngenes; igene++)
						{
					        Matrix tmpEps = epsilons.getMatrix( rep*igene, rep*(igene+1)-1, 0, epsilons.getColumnDimension()-1);
					        
						    residual.setMatrix( rep*igene, rep*(igene+1)-1, 0, residual.getColumnDimension()-1, MatLab.SubMatrix(tmpEps,ldx));
						}
				}
			
				// The resampled data is the original null fit plus the shuffled residuals.
				ystar = nullAO0.getYhat().plus(residual);
			}
			// ystar becomes adjdata

			DO.setAdjData(ystar);
			DO.setColmeans(MatLab.Mean(ystar));
 
			// FitMaAnova reads the data from DO, which is why the resample and its column means
			// are stored there before refitting.
			FitMaAnova FMA = new FitMaAnova();
			AnovaObject nullAO = FMA.Apply(DO, nullMO, 0);
			AnovaObject altAO = FMA.Apply(DO, altMO, 0);
			// altMSE is recomputed from the resampled fit, but dfE keeps the value from the
			// original fit.
			altMSE = MatLab.Sum(altAO.getRss().getColumnPackedCopy())
					/ (dfE);
			
			if (MatLab.SumInt(method,1) !=  0) {
			Matrix Top = nullAO.getRss().minus(altAO.getRss());
			// The df difference is taken from the refitted tables rather than reused from the
			// original fit.
			int Bottom = nullAO.GetTable().getDF() - altAO.GetTable().getDF();
			Matrix Top1 = MatLab.Slash(Top,Bottom);
			
			Matrix B1 = MatLab.Slash(altAO.getRss(), altAO.GetTable().getDF());
				Matrix M = Top1.arrayRightDivide(B1);	
				
				// Scores from resample b go into column b, next to the observed column 0.
				Fstar1.setMatrix(0,Fstar1.getRowDimension()-1, b,b,M);
			   } 
//				group 2
				     if (MatLab.SumInt(method,2) !=  0) {
		                   Matrix Top = nullAO.getRss().minus(altAO.getRss());
		                   int Bottom = nullAO.GetTable().getDF() - altAO.GetTable().getDF() ;

		                   Matrix Top1 = MatLab.Slash(Top, Bottom);
		                   Matrix B1 = MatLab.Slash(altAO.getRss(), altAO.GetTable().getDF());
		                   Matrix B1a = new Matrix(B1.getRowDimension(),B1.getColumnDimension(),altMSE);
		                   B1 = B1.plusEquals(B1a);
		                   B1 = B1.timesEquals(0.5);

		                   Matrix M = Top1.arrayRightDivide(B1);
				 
				Fstar2.setMatrix(0,Fstar2.getRowDimension()-1, b,b,M);
			} //group 2
//			group 3
				     if (MatLab.SumInt(method,3) !=  0) {
                        Matrix Top = nullAO.getRss().minus(altAO.getRss());
                        int Bottom = nullAO.GetTable().getDF() - altAO.GetTable().getDF() ;
                        Matrix Top1 = MatLab.Slash(Top, Bottom);
                        Matrix T = new Matrix(Top1.getRowDimension(),Top1.getColumnDimension(),altMSE);
                        Matrix M = Top1.arrayRightDivide(T);  // Top1/T ;
						
						Fstar3.setMatrix(0,Fstar3.getRowDimension()-1, b,b,M);
						
					} //	group 3
		  }
		
		// Calculate the critical values and P-values 
		
		System.out.println("End of  loop for " + B +" permutations" );
		// Zero-based column of the sorted resamples used as the critical value. Example: level
		// 0.95 with B = 1000 gives ceil(950) - 1 = 949, the 950th smallest score.
		double[] idx = new double[level.length];
		for(int i = 0; i< level.length ; i++)
		{	idx[i] = Math.ceil(level[i] *B);
			idx[i] = idx[i] -1;
		}
		// Throws when the largest index would fall past the last column B - 1.
		if (MatLab.Max(idx) == B)
		{
		throw new IllegalArgumentException ("'F test: You donnot have enough permutation iteration. Errors may happen!';");
		}
	
	// group 1 
			  
	        if (MatLab.SumInt(method,1) !=  0) {
		      // Taken before sorting. Stacking it ngenes times below to match FM shows it is a
		      // single row with one value per resample.
		      Fstarmax1 = MatLab.Max(Fstar1);
		      // Sorts each gene's row of scores across resamples, so column idx gives that gene's
		      // critical value.
		      Fstar1 = MatLab.Sort(Fstar1.transpose()).transpose();
		      Fstarmax1 = MatLab.Sort(Fstarmax1.transpose()).transpose();
		      Fcritpg1 = Fstar1.getMatrix(0, Fstar1.getRowDimension()-1, MatLab.CastDouble2Int(idx));
		      Matrix FM = MatLab.RepMatHorz(Fobs1,B);
		      // FM repeats each gene's observed score across all B columns. Sorting Fstar1 does
		      // not change the per-gene count from Larger, because FM is constant along each row.
		      Matrix FM1 = MatLab.Larger(FM,Fstar1);
		      Matrix FM2 = FM1.transpose();
		      double [] FM_Sum=MatLab.Sum(FM2);
		      double [] FM3 = new double[FM_Sum.length];
		      for (int i=0;i < FM_Sum.length; i++) {
		       // P value is one minus the fraction of columns counted by Larger. Example: a count
		       // of 990 out of B = 1000 gives 0.01.
		       FM3[i] = 1-FM_Sum[i]/B;
		      }
		      Pvalpg1=new Matrix(FM3,1);
		      Fcritmax1 = MatLab.SubMatrix(Fstarmax1, idx); 
		      // Compares each gene's observed score with the maximum over all genes in each
		      // resample; FM3 is fully overwritten because it has ngenes entries.
		      FM1 = MatLab.Larger(FM,MatLab.RepMatVert(Fstarmax1, ngenes));
		      FM_Sum=MatLab.Sum(FM1.transpose());
		      for (int i=0;i < FM_Sum.length; i++) {
		       FM3[i] = 1-FM_Sum[i]/B;
		      }
		      Pvalmax1 = new Matrix(FM3,1); 
		     }
	        
	  // group 2
	    if (MatLab.SumInt(method,2) != 0) {
	      // Same steps as method 1, applied to the method 2 scores.
	      Fstarmax2 = MatLab.Max(Fstar2);
	      Fstar2 = MatLab.Sort(Fstar2.transpose()).transpose();
	      Fstarmax2 = MatLab.Sort(Fstarmax2.transpose()).transpose();
	      Fcritpg2 = Fstar2.getMatrix(0, Fstar2.getRowDimension()-1, MatLab.CastDouble2Int(idx)); 
	      Matrix FM = MatLab.RepMatHorz(Fobs2,B); 
	      Matrix FM1 = MatLab.Larger(FM,Fstar2);
	      Matrix FM2 = FM1.transpose(); 
	      double [] FM_Sum=MatLab.Sum(FM2);
	      double [] FM3 = new double[FM_Sum.length];
	      for (int i=0;i < FM_Sum.length; i++) {
	       FM3[i] = 1-FM_Sum[i]/B;
	      }
	      Pvalpg2=new Matrix(FM3,1);
	      Fcritmax2 = MatLab.SubMatrix(Fstarmax2, idx);
	      FM1 = MatLab.Larger(FM,MatLab.RepMatVert(Fstarmax2, ngenes)); 
	      FM_Sum=MatLab.Sum(FM1.transpose());
	      for (int i=0;i < FM_Sum.length; i++) {
	       FM3[i] = 1-FM_Sum[i]/B;
	      }
	      Pvalmax2 = new Matrix(FM3,1); 
	    }
	  // group 3
	    
	    
	    if (MatLab.SumInt(method,3) != 0) {
		      // Same steps as method 1, applied to the method 3 scores.
		      Fstarmax3 = MatLab.Max(Fstar3);
		      Fstar3 = MatLab.Sort(Fstar3.transpose()).transpose();
		      Fstarmax3 = MatLab.Sort(Fstarmax3.transpose()).transpose();
		      Fcritpg3 = Fstar3.getMatrix(0,Fstar3.getRowDimension()-1, MatLab.CastDouble2Int(idx)); 
		      Matrix FM = MatLab.RepMatHorz(Fobs3,B); 
		      Matrix FM1 = MatLab.Larger(FM,Fstar3);
		      Matrix FM2 = FM1.transpose(); 
		      double [] FM_Sum=MatLab.Sum(FM2);
		      double [] FM3 = new double[FM_Sum.length];
		      for (int i=0;i < FM_Sum.length; i++) {
		       FM3[i] = 1-FM_Sum[i]/B;
		      }
		      Pvalpg3 = new Matrix(FM3,1);
		      Fcritmax3 = MatLab.SubMatrix(Fstarmax3, idx);
		      FM1 = MatLab.Larger(FM,MatLab.RepMatVert(Fstarmax3, ngenes)); 
		      FM_Sum=MatLab.Sum(FM1.transpose());
		      for (int i=0;i < FM_Sum.length; i++) {
		       FM3[i] = 1-FM_Sum[i]/B;
		      }
		      Pvalmax3 = new Matrix(FM3,1); 
		    }
		
		// Create output object of F statistic
		FTO.setSigLevel(level);
		FTO.setnIteration(B);
		FTO.setShuffleFlag(shuffle_flag);
		FTO.setMethod(method);
		FTO.setNullModel(nullMO);
		FTO.setAltModel(altMO);
		FTO.setNullVarid(nullMO.getVarid());
		FTO.setAltVarid(altMO.getVarid());
		// Method 1 
		
		if (MatLab.SumInt(method,1) != 0) {
		// Each Fmethod holds the observed scores, per-gene and max-based critical values and P
		// values, and a tabulated P value.
		Fmethod F1 = new Fmethod (Fobs1,Fcritpg1,Pvalpg1,Fcritmax1,Pvalmax1,Ptab1);
		FTO.setF1(F1);
		}
		// Method 2 
		if (MatLab.SumInt(method,2) != 0) {
		Fmethod F2 = new Fmethod (Fobs2,Fcritpg2,Pvalpg2,Fcritmax2,Pvalmax2,Ptab2);
		FTO.setF2(F2);
		}
		// Method 3 
		if (MatLab.SumInt(method,3) != 0) {
		Fmethod F3 = new Fmethod (Fobs3,Fcritpg3,Pvalpg3,Fcritmax3,Pvalmax3,Ptab3);
		FTO.setF3(F3);
		}
		
		return FTO;
	}
} //end class
