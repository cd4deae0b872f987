/*
 * Fits one linear model per gene to microarray data by least squares and optionally builds an
 * analysis-of-variance table from the fitted effects. Apply first centres the adjusted data on its
 * column means. It then solves each gene's block of rows through the model's QR factors, Q and R,
 * and maps the coefficients through A into gene, VG, DG and AG effects. These effects, the fitted
 * values and the residual sums of squares are written into an AnovaObject. When make_table is 1,
 * those stored effects are read back to fill the table rows, using one of three layouts chosen by
 * the design flags.
 */
package Jama;

public class FitMaAnova   
{

  /**
   * Returns a new AnovaObject on every call and prints progress and timings to standard output.
   * Each gene owns rep consecutive rows of the data. The model matrix X must therefore have
   * rep*2*narrays rows, because each fit is reshaped to rep by 2*narrays.
   */
  public AnovaObject Apply(DataObject DO, ModelObject MO, int make_table)
  {
    AnovaObject AO  = new AnovaObject();
    MyMatlab    MatLab = new MyMatlab();
    
    // Wall-clock marks taken here and around the loop and solve are only printed at the end; they
    // do not affect the result.
    long timestart=System.currentTimeMillis(); 
    Matrix data;
    
    // ---------------------------------------------------------------------
    // Setup
    //
    // Copy the necessary information out of the data and model objects
    
    data          = DO.getAdjData();
    // narrays, ngenes and rep set the data layout: ngenes*rep rows, with gene i in rows i*rep to
    // i*rep+rep-1.
    int narrays   = DO.getNarrays();
    int ngenes    = DO.getNgenes();
    int nspots    = DO.getNspots();
    int rep       = DO.getNreps();    
    double[] colmeans = DO.getColMeans();
    
    // Each flag is compared with 1; any other value leaves that effect out of the coefficient
    // split and of the table.
    int fitVG     = MO.getFitVG();         // modelling flags
    int fitDG     = MO.getFitDG();
    int fitAG     = MO.getFitAG();
    int[] varid   = MO.getVarid();
    int nvars     = MO.getNvars();
    int even      = MO.getEvenFlag();
    int latsq     = MO.getLatsqFlag();
    
    // X has one row per element of a column-packed gene block and one column per coefficient, so
    // its row count minus column count is the per-gene error degrees of freedom.
    Matrix X      = MO.getX();             // model
      
    
    // Dimension the Anova Object as well, and do some preallocation
    
    AO.setDF(X.getRowDimension() - X.getColumnDimension() );  //degrees of freedom of error
    
    Matrix Table  = new Matrix(8,4,0.0);
    // Subtracting the column means, repeated down all ngenes*rep rows, centres every column; the
    // means are added back to the fitted values after the loop.
    Matrix sdata  = data.minus(MatLab.RepMatVert(colmeans,ngenes*rep));
    // Storage must exist before the loop, because the loop writes into the object's matrices by
    // gene index.
    AO.AllocateStorage(ngenes,nvars,narrays,rep);
    
    Matrix AG     = new Matrix(ngenes,nspots,0.0);
    
    
    
    // ---------------------------------------------------------------------
    // Initialize variables needed for the big loop
    
    // General matrix usage
    Matrix A      = MO.getA();
    // The fit uses the stored factors: since X = QR, solving R b = Q'y gives the least-squares
    // coefficients without refactoring X for each gene.
    Matrix Q      = MO.getQ();        
    Matrix R      = MO.getR();   
    
    
    
    
    System.out.println("ngenes="+ngenes);
    int sdatacoldim=sdata.getColumnDimension();
    int Xcoldim=X.getColumnDimension();
    
    // QR specific loop
    Matrix Qtr    = Q.transpose();
    
    //QR specific preallocation
    Matrix b = new Matrix(Xcoldim,1,1);
    // a-vector specific for loop
    double av[];
    int next = 0;
    int next1 = 0;
    Matrix a;
    Matrix a1v;
    double a1vcopy[] = {};
    double a2vcopy[] = {};
    double a3vcopy[] = {};
    // YH is the object's fitted-value matrix; each gene's rows are overwritten in place and the
    // matrix is set back after the loop.
    int AOYHATdim=AO.getYhat().getColumnDimension();
    Matrix YH=AO.getYhat();
    
    // Variables used for big loop & stored after this
    double[] yvec;
    Matrix yvecm;
    
    Matrix Qtry;
    
    double[] tmv;
    // ---------------------------------------------------------------------
    // Grand Loop
    
    
    long timeL0=System.currentTimeMillis();
    long timeL1;
    long timeSolve=0;
    long s1=0,s2=0;
    long loopstart=0,loopend=0;
    long looprest=0;
    int i;
    for (i = ngenes-1; i >= 0; i-- ) {    // work from end to beginning for preallocation
        
        loopstart=System.currentTimeMillis();
        
        // For example, with rep=2 gene 3 reads rows 6 and 7 across all columns. Column packing
        // then lists the column entries one after another, so the vector lines up with the rows of
        // X.
        Matrix y =sdata.getMatrix(i*rep,(i+1)*rep-1,0,sdatacoldim-1);
        yvec = y.getColumnPackedCopy();
        yvecm = new Matrix(yvec,yvec.length);
        
        // Q' times y is the right-hand side of the triangular system solved below.
        Qtry = Qtr.times(yvecm);      
        
        s1=System.currentTimeMillis();
        // If the solve throws, the error is printed and b stays NaN, so that gene's fit, Rss and
        // effects are NaN rather than another gene's.
        b = new Matrix(Xcoldim,1,Double.NaN);
        try {
            b = R.solve(Qtry);
        } catch (IllegalArgumentException e) {
            System.out.println("IllegalArgumentException: Matrix R-" + e.getMessage() + "\n");
        } catch (RuntimeException e){
            System.out.println("RunTimeException: Matrix R-" + e.getMessage() + " \n");
          
        } catch(Exception e){
            System.out.println("General Exception: Matrix R-"+e.getMessage()+" \n");}
        s2=System.currentTimeMillis();
        timeSolve+=(s2-s1);
        
        
        
        // Fitted values and residuals come from the original X, not from Q and R, so a NaN b makes
        // both NaN.
        Matrix yfit = X.times(b); 
        Matrix yvecm_yfit = yvecm.minus(yfit);
        
        // The residual sum of squares is r'r, a 1x1 matrix, stored at this gene's index.
        AO.setRss(yvecm_yfit.transpose().times(yvecm_yfit),i);
            
        // The column-packed fit is turned back into the gene's rep by 2*narrays block before it is
        // stored, so its rows match the data rows.
        YH.setMatrix(i*rep, i*rep+rep-1, 0,AOYHATdim-1,MatLab.Reshape(yfit,rep,2*narrays));
        
        loopend=System.currentTimeMillis();
        
        // A turns the coefficients into effects; the order inside av is what the splitting below
        // depends on.
        a = A.times(b);
        av=a.getColumnPackedCopy();
        AO.setG(i,av[0]);
        // - put the a-vector in the right place
        next = 1;
        // next is the start of the DG effects in av and next1 is the DG count. With VG fitted and
        // nvars=3, DG starts at 4 and AG at 6.
        next1 = 0;
        
        
        if( (fitVG == 1) ) {
            a1vcopy=new double[nvars];
            // av[0] holds the gene effect, the variety effects follow it
            System.arraycopy(av, 1, a1vcopy, 0, nvars);
            AO.setVG(i,a1vcopy,nvars);
            next = 1+nvars;
        }
        
        
        
        // DG always takes two entries, starting right after the gene and variety effects.
        if ( (fitDG == 1) ) {
            a2vcopy= new double[2];
            System.arraycopy(av,next,a2vcopy,0,2);
            AO.setDG(i, a2vcopy,2);
            next1=2;
        }
        
        
        if ( (fitAG == 1)  ) {
            // AG takes everything left after the gene, VG and DG entries. For example, with
            // av.length=10, next=4 and next1=2, that leaves 4 AG values.
            a3vcopy=new double[av.length-next1-next];
            System.arraycopy(av,next1+next,a3vcopy,0,av.length-next1-next);
            
            a1v= new Matrix(a3vcopy,av.length-next-next1);
            Matrix a4=a1v.transpose();
            
            // The AG row vector is reshaped into rep rows by narrays columns before it is stored.
            Matrix RM2=MatLab.Reshape(a4,rep,narrays);
            AO.setAG(i, i+rep-1,RM2);
        }
        
        // looprest sums the time between the end of the solve and the end of the fit, not the
        // effect-splitting work.
        looprest+=(loopend-s2);
    }
    
    
    
    
    AO.setYhat(YH);
    
    timeL1=System.currentTimeMillis();
    
    // The column means removed before the fit are added back, so the stored fits are on the scale
    // of the adjusted data.
    AO.setYhat( AO.getYhat().plus( MatLab.RepMatVert(colmeans,ngenes*rep) ) );
    
    //model: dims are 1x3
    int model[] = {fitVG,fitDG,fitAG};
    // The three flags are stored in VG, DG, AG order.
    AO.setModel(model);            
    
    // Every table row is {0, degrees of freedom, sum of squares, mean square}. Division by a zero
    // degree of freedom gives Infinity or NaN in double arithmetic rather than an exception.
    if(make_table == 1)    {
        // ---------------------------------------------------------------------
        // Variable Definitions
        
        
        
        double dfDG,dfAG,dfVG,dfVGAG,dfE,dfT,ssE,ss,ssT,ssVG,ssAG,ssDG;
        double[] VGarr,AGarr,DGarr,ssEv,ssTv;
        int[] arr;
        
        Matrix indx,VG,ssM;
        double dfADV,dfG,ssADV,ssG;
        
        double ds1[]={};
        
        
        // ---------------------------------------------------------------------
        // Degrees of freedom
        
        if (fitDG == 1) 
        {dfDG=(ngenes-1);}
        else
        {dfDG=0;}
        
        // For example, narrays=3, rep=2 and ngenes=100 give dfAG = 5*99 = 495.
        if (fitAG==1)
        {dfAG=(narrays*rep-1)*(ngenes-1);}
        else
        {dfAG=0;}
        
        // With nvars=2 and ngenes=100, dfVG = 1*99 = 99.
        if (fitVG==1)
        {dfVG=(nvars-1)*(ngenes-1);}
        else
        {dfVG=0;}
        
        // -----------------------------------------------------------------------
        // Calculate the statistics
        
        
        double[] array={0,0,0,0};
        // Row 0 of the table is always written as all zeros.
        Matrix ar = new Matrix(array,1);
        Table.setMatrix(0,0,0,3,ar);
        AO.setTable(0,ar);
        
        // With narrays=3 this gives 5 degrees of freedom, one fewer than the 2*narrays data
        // columns.
        dfADV=(2*narrays-1);
        // The column-mean term is scaled by ngenes*rep, the number of rows each mean applies to.
        ssADV=(ngenes*rep*MatLab.SumResSq(colmeans));
        ss=ssADV/dfADV;                 //mean square
        
        
        
        double[] array1 = {0,dfADV,ssADV,ss};
        ar = new Matrix(array1,1);
        Table.setMatrix(1,1,0,3,ar);
        AO.setTable(1,ar);
        AO.setLeft(1,"ADV");
        
        
        
        // gene effect
        dfG=ngenes-1;
        // Each gene effect appears in all 2*narrays*rep cells of its block, so its squares are
        // weighted by that count.
        ssG=2*narrays*rep*MatLab.SumSq(AO.getG());
        
        array1 = new double[] {0,dfG,ssG,ssG/dfG};
        ar = new Matrix(array1,1);
        Table.setMatrix(2,2,0,3,ar);
        AO.setTable(2,ar);
        AO.setLeft(2,"G");
        
        
        // The non-Latin-square branches place each effect back into the cell layout and add them
        // before squaring, because in these designs the effects are not separated into their own
        // sums of squares.
        if(latsq != 1)      {       // not a Latin Square design
            if(even == 1)   {
                System.out.println("Inside even==1 \n");
                dfVGAG=dfVG+dfAG;
                AG=AO.getAG();
                // Each array's rep AG columns are packed into one vector and placed next to a copy
                // of itself. This gives two identical columns per array, matching the 2*narrays
                // data columns.
                int AGrows=AG.getRowDimension()-1;
                Matrix tm = AG.getMatrix(0,AGrows,0,rep-1);
                tmv =tm.getColumnPackedCopy();
                Matrix reAG=MatLab.HorzCat(tmv,tmv);
                for(int k=1;k<narrays;k++){
                    tm=AG.getMatrix(0,AGrows,k*rep,(k+1)*rep-1);
                    tmv =tm.getColumnPackedCopy();
                    Matrix tm1=MatLab.HorzCat(tmv,tmv);
                    reAG=MatLab.HorzCat(reAG,tm1);
                }
                
                arr = new int[ngenes];
                for (i=0;i<ngenes;i++) {   //fast packing
                    arr[i]=i;
                }
                // indx repeats each gene index rep times down the rows, so every data row selects
                // its own gene's row of the VG matrix.
                indx = MatLab.RepMatVert(arr,rep);
                
                double indxArr[] = indx.getColumnPackedCopy(); 
                int indxArrInt[] = new int[indxArr.length];
                for(int m = 0; m<indxArr.length;m++)
                    indxArrInt[m]= (int)indxArr[m];
                
                VG=AO.getVG();
                int varidMatlab[] =new int[varid.length];
                for(i=0;i<varid.length;i++)
                    varidMatlab[i] = varid[i]-1; //matlab to java indexing
                
                // Selecting gene rows by indx and columns by varid gives each cell the variety
                // effect of its own column. The result must have as many entries as reAG for the
                // element-wise sum.
                Matrix reVG =VG.getMatrix(indxArrInt,varidMatlab);
                AO.setLeft(3,"VG,AG");
                
                double[] reAGv = reAG.getColumnPackedCopy();
                double[] reVGv = reVG.getColumnPackedCopy();
                
                int l= reAGv.length;
                
                double[] reVGAGv = new double[l];
                // Cell by cell, VG and AG are added and then squared and summed, so their joint
                // contribution is counted once.
                for(i=0;i<reAGv.length;i++)
                    reVGAGv[i]=reVGv[i]+reAGv[i]; 
                double ssVGAG=MatLab.SumSq(reVGAGv);
                
                array1 = new double[] {0,dfVGAG,ssVGAG,ssVGAG/dfVGAG};
                ssM = new Matrix(array1,1);
                Table.setMatrix(3,3,0,3,ssM);
                AO.setTable(3,ssM);
                AO.setLeft(4,"DG");
                
                if(fitDG == 1)    {
                    // Each gene's two DG effects are weighted by narrays*rep, the number of cells
                    // each one covers.
                    ssDG=narrays*rep*MatLab.SumSq(AO.getDG().getColumnPackedCopy());
                    array1 = new double[] {0,dfDG,ssDG,ssDG/dfDG};
                    ar = new Matrix(array1,1);
                    Table.setMatrix(4,4,0,3,ar);
                    AO.setTable(4,ar);
                }
                else {
                    array1 = new double[] {0,0,0,0};
                    ar = new Matrix(array1,1);
                    Table.setMatrix(4,4,0,3,ar);
                    AO.setTable(4,ar);
                }
                
                AO.setLeft(5,"error");
                // The error degrees of freedom are what remains after every fitted term and the
                // grand mean. For example, 1200 cells with dfADV=5, dfG=99, dfVGAG=594 and dfDG=99
                // leave 1200-5-99-594-99-1 = 402.
                dfE=(data.getColumnPackedCopy().length-dfADV-dfG-dfVGAG-dfDG-1);
                ssE=MatLab.Sum(AO.getRss().getColumnPackedCopy());
                ssEv=new double[] {0,dfE,ssE,ssE/dfE};
                ssM = new Matrix(ssEv,1);
                Table.setMatrix(5,5,0,3,ssM);
                AO.setTable(5,ssM);
                
                AO.setLeft(6,"total");
                // The total row takes the sum of squares of the adjusted data over all cells; its
                // mean-square entry is left at 0.
                dfT=(data.getColumnPackedCopy().length-1);
                ssT=MatLab.SumResSq(data.getColumnPackedCopy());
                ssTv = new double[] {0,dfT,ssT,0};
            	ssM = new Matrix(ssTv,1);
                Table.setMatrix(6,6,0,3,ssM);
                AO.setTable(6,ssM);
            } else {
                System.out.println("Inside else: designs in which D and V are partially confounded \n");
                // designs in which D and V are partially confounded
                double dfVGAGDG=dfDG+dfAG+dfVG;
                AG=AO.getAG();
                int AGrows=AG.getRowDimension()-1;
                Matrix tm = AG.getMatrix(0,AGrows,0,rep-1);
                tmv =tm.getColumnPackedCopy();
                Matrix reAG=MatLab.HorzCat(tmv,tmv);
                for(int k=1;k<narrays;k++){
                    tm=AG.getMatrix(0,AGrows,k*rep,(k+1)*rep-1);
                    tmv =tm.getColumnPackedCopy();
                    Matrix tm1=MatLab.HorzCat(tmv,tmv);
                    reAG=MatLab.HorzCat(reAG,tm1);
                }
                
                arr = new int[ngenes];
                for (i=0;i<ngenes;i++) {   //fast packing
                    arr[i]=i;
                }
                indx = MatLab.RepMatVert(arr,rep);
                
                double indxArr[] = indx.getColumnPackedCopy(); 
                int indxArrInt[] = new int[indxArr.length];
                for(int m = 0; m<indxArr.length;m++)
                    indxArrInt[m]= (int)indxArr[m];
                
                VG=AO.getVG();
                int varidMatlab[] =new int[varid.length];
                for(i=0;i<varid.length;i++)
                    varidMatlab[i] = varid[i]-1; //matlab to java indexing
                Matrix reVG =VG.getMatrix(indxArrInt,varidMatlab);
                
                // Repeating {1,2} across narrays and subtracting 1 gives the column pattern
                // 0,1,0,1,..., which places each gene's two DG effects under alternating data
                // columns.
                int[] dgarr= {1,2};
                Matrix DG1 = MatLab.RepMatHorz(dgarr,narrays);    
                double dg1arr[] = DG1.getRowPackedCopy(); 
                int dg1int[] = new int[dg1arr.length];
                for(i=0; i<dg1arr.length; i++)
                    dg1int[i]=(int)dg1arr[i]-1; //matlab to java indexing
                Matrix DG=AO.getDG();
                Matrix reDG;
                // If DG cannot be indexed this way, a zero matrix of the same cell shape is used.
                // DG then adds nothing, and the table is still built.
                try
                {
                    reDG =DG.getMatrix(indxArrInt,dg1int);
                }
                catch(Exception e)
                {
                    System.out.println( "Exception in table construction:DG matrix is underscaled." );
                    reDG=new Matrix(indxArr.length,2*narrays,0);
                }
                AO.setLeft(3,"VG,AG, DG");
                
                double[] reAGv1 = reAG.getColumnPackedCopy();
                double[] reVGv1 = reVG.getColumnPackedCopy();
                double[] reDGv = reDG.getColumnPackedCopy();
                
                int l= reAGv1.length;
                
                double[] reVGAGv = new double[l];
                // All three effect vectors must line up cell by cell; their sum is squared once,
                // so the pooled row holds their joint sum of squares.
                for(i=0;i<reAGv1.length;i++)
                    reVGAGv[i]=reVGv1[i]+reAGv1[i]+reDGv[i];
                
                
                
                double ssVGAGDG=MatLab.SumSq(reVGAGv);
                double ssVGAGDGv[]=new double[] {0,dfVGAGDG,ssVGAGDG,ssVGAGDG/dfVGAGDG};
                Matrix ssVGAGDGm = new Matrix(ssVGAGDGv,1);
                AO.setTable(3,ssVGAGDGm);
                AO.setLeft(4,"error");
                // With the pooled row, dfDG is not subtracted separately because it is already
                // inside dfVGAGDG.
                dfE=(data.getColumnPackedCopy().length-dfADV-dfG-dfVGAGDG-1);
                ssE=MatLab.Sum(AO.getRss().getColumnPackedCopy());
                ssEv=new double[]{0,dfE,ssE,ssE/dfE};
                ssM=new Matrix(ssEv,1);
                Table.setMatrix(4,4,0,3,ssM);
                AO.setTable(4,ssM);
                
                AO.setLeft(5,"total");
                dfT=(data.getColumnPackedCopy().length-1);
                ssT=MatLab.SumResSq(data.getColumnPackedCopy());
                ssTv=new double[]{0,dfT,ssT,0};
             	ssM=new Matrix(ssTv,1);
                Table.setMatrix(5,5,0,3,ssM);
                AO.setTable(5,ssM);
            }
        } else {
            // In the Latin-square layout each effect gets its own row, computed directly from the
            // stored effects without rebuilding the cells.
            System.out.println("Inside latsq==1 \n");
            // send the factors for labeling
            AO.setLeft(3,"VG");
            
            if(fitVG == 1)    {
                VGarr=AO.getVG().getColumnPackedCopy();
                
                // Each variety sits on every array, so each variety effect is weighted by narrays*rep.
                ssVG= narrays*rep*MatLab.SumSq(VGarr);
                ds1=new double[]{0,dfVG,ssVG,ssVG/dfVG};
                ar = new Matrix(ds1,1);
                Table.setMatrix(3,3,0,3,ar);
                AO.setTable(3,ar);
                
            } else {
                ds1 = new double[]{0,0,0,0};
                ar = new Matrix(ds1,1);
                Table.setMatrix(3,3,0,3,ar);
                AO.setTable(3,ar);
                
            }
            AO.setLeft(4,"AG");               
            if(fitAG == 1)    {
                AGarr=AO.getAG().getColumnPackedCopy();
                // Each AG value is weighted by 2, once for each of the two data columns its array
                // contributes.
                ssAG= 2*MatLab.SumSq(AGarr);
                ds1=new double[]{0,dfAG,ssAG,ssAG/dfAG};
                ar = new Matrix(ds1,1);
                Table.setMatrix(4,4,0,3,ar);
                AO.setTable(4,ar);
                
            } else {
                double[] array5 = {0,0,0,0};
                ar = new Matrix(array5,1);
                Table.setMatrix(4,4,0,3,ar);
                AO.setTable(4,ar);
            }
            
            AO.setLeft(5,"DG");
            if(fitDG == 1)    {
                DGarr=AO.getDG().getColumnPackedCopy();
                ssDG= narrays*rep*MatLab.SumSq(DGarr);
                ds1=new double[]{0,dfDG,ssDG,ssDG/dfDG};
                ar = new Matrix(ds1,1);
                Table.setMatrix(5,5,0,3,ar);
                AO.setTable(5,ar);
            } else {
                ds1=new double[]{0,0,0,0};
                ar = new Matrix(ds1,1);
                Table.setMatrix(5,5,0,3,ar);
                AO.setTable(5,ar);
            }
            AO.setLeft(6,"error");
            // All five fitted terms and the grand mean are subtracted from the cell count to give
            // the error degrees of freedom.
            dfE=(data.getColumnPackedCopy().length-dfADV-dfG-dfVG-dfAG-dfDG-1);
            ssE=MatLab.Sum(AO.getRss().getColumnPackedCopy());
            ds1=new double[]{0,dfE,ssE,ssE/dfE};
            ar = new Matrix(ds1,1);
            Table.setMatrix(6,6,0,3,ar);
            AO.setTable(6,ar);
            
            AO.setLeft(7,"total");
            dfT=(data.getColumnPackedCopy().length-1);
            double[] datarr = data.getColumnPackedCopy();
            ssT=MatLab.SumResSq(datarr);
            ds1 = new double[]{0,dfT,ssT,0};
            ar = new Matrix(ds1,1);
            Table.setMatrix(7,7,0,3,ar);
            AO.setTable(7,ar);
        }
    } else {// dont make table - write (0)
        
        // Without a table, only row 7 of the object's table is set, to a 1x4 zero row; the fitted
        // effects and residuals are still returned.
        Matrix def = new Matrix(1,1,0);
        Matrix dfT1 = MatLab.RepMatHorz(def,4);
        Table.setMatrix(0,0,0,3,dfT1);
        AO.setTable(7,dfT1);
    }  // make table
    
    
    long timeend=System.currentTimeMillis();
    // The timings printed here cover the whole call, the gene loop, the summed solve times and the
    // post-solve part of each iteration.
    System.out.println("Timing : total ="+(timeend-timestart));
    System.out.println("Timing : loop ="+(timeL1-timeL0));
    System.out.println("Timing : timeSolve ="+(timeSolve));
    System.out.println("Timing : looprest ="+(looprest));
    return AO;   
  }
  
}
