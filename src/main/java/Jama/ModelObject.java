/*
 * Builds a linear model for a design where each array holds two variety IDs, with optional
 * variety, dye and spot terms, from a DataObject's counts and a per-channel variety ID list. The
 * constructor validates the IDs, counts each variety, and sets flags for even odd/even balance, a
 * two-variety Latin square and variety–dye confounding. It then builds the design matrix X column
 * by column, QR-decomposes it, and builds a block-diagonal contrast matrix A whose blocks follow
 * the same term order as X's columns. Every result is computed once in the constructor and read
 * through the getters.
 */
package Jama;

import java.util.Arrays;

public class ModelObject{

  /**
   * Copied from anova_model[0], [1] and [2]; a value of 1 turns the variety, dye or spot term on.
   */
  private int fitVG;
  private int fitDG;
  private int fitAG;

  public int getFitVG() {
    return fitVG;
  }

  public int getFitDG() {
    return fitDG;
  }

  public int getFitAG() {
    return fitAG;
  }

  private int[] varid;
  public int[] getVarid() {
    return varid;
  }

  private int nvars;
  public int getNvars() {
    return nvars;
  }

  private int[] varcount;
  public int[] getVarcount() {
    return varcount;
  }

  private int even_flag;
  public int getEvenFlag() {
    return even_flag;
  }

  private int latsq_flag;
  public int getLatsqFlag() {
    return latsq_flag;
  }

  private int VDCon_flag;
  public int getVDConFlag() {
    return VDCon_flag;
  }

  private Matrix X;
  public Matrix getX() {
    return X;
  }

  private Matrix A;
  public Matrix getA() {
    return A;
  }

  private Matrix Q;
  public Matrix getQ() {
    return Q;
  }

  private Matrix R;
  public Matrix getR() {
    return R;
  }


  public ModelObject(DataObject DObject, int[] varid, int[] anova_model) {
    /* Save information of input arguments */
    int rep     = DObject.getNreps();
    int narrays = DObject.getNarrays();
    int ngenes  = DObject.getNgenes();
    int nspots  = DObject.getNspots();
    fitVG       = anova_model[0];
    fitDG       = anova_model[1];
    fitAG       = anova_model[2];


    this.varid  = varid;
    int VIDlength = varid.length;
    // Each array contributes two IDs, so varid must hold exactly 2*narrays entries.
    if (VIDlength!=(2*narrays)) {
      throw new IllegalArgumentException ("Variety ID length does not match the data!");
    }

    MyMatlab MatLab = new MyMatlab();

    int[] copyvarid = new int[VIDlength];
    System.arraycopy(varid, 0, copyvarid, 0, VIDlength);
    Arrays.sort(copyvarid);

    // After sorting, nvars is the largest ID, and the loop requires every ID from 1 to nvars to
    // appear; for example, {1,3,3,1} is rejected because 2 is absent.
    nvars = copyvarid[VIDlength-1];
    for (int i=0;i<nvars;i++){
      if (MatLab.IsMember(i+1, varid)==0) {
        throw new IllegalArgumentException ("Variety IDs missing any ID for ");
      }
    }


    /* Get number of varieties involved and their count */
    System.out.println("nvars = "+nvars);
    Matrix varcount = new Matrix(1,nvars,0);
    int VIDidx;
    // IDs are 1-based, so ID k increments slot k-1; for example, {1,2,2,1} gives varcount [2,2].
    for (int i=0;i<VIDlength;i++) {
      VIDidx = varid[i]-1;
      varcount.set(0,VIDidx,varcount.get(0,VIDidx)+1);
    }
    this.varcount = MatLab.CastDouble2Int(varcount.getRowPackedCopy());

    /* Check conditions for calculation */
    int even   = 1;
    int i = 0;
    // even stays 1 only while each variety's FindInt results split equally between odd and even
    // values, and the scan stops at the first variety that fails.
    for (int j=0;((even==1)&&(i<nvars));j++) {
      i++;
      int[] temp = MatLab.FindInt(varid, i);

      int l = temp.length;
      int countodd  = 0;
      int counteven = 0;
      for (j=0; j<l; j++) {
        if (temp[j]%2!=0)
          countodd  = countodd + 1;
        else
          counteven = counteven + 1;
      }

      if(countodd!=counteven)
        even = 0;
    }

    System.out.println("even = "+even);
    /* Check whether the variety design is a Latin Square with nvar == 2 */
    int latsq = 1;
    // A Latin square needs even balance, exactly two varieties, and no array whose positions 2i
    // and 2i+1 carry the same variety.
    if ((even!=0)&&(nvars==2)) {
      for (i=0;i<narrays;i++) {

        if (varid[2*i+1] == varid[2*i]) {
          latsq = 0;
        }
      }
    }
    else{
      latsq = 0;
    }

    System.out.println("latsq = "+latsq);


    /* Check whether variety design is totally confounded with the dye design */

    int VDconfound;
    // Confounding is only tested when the design is not even; the flag is cleared as soon as both
    // SumInt totals on a variety's FindInt results mod 2 are positive.
    if (even==0) {
      VDconfound=1;
      i=0;
      while ((VDconfound==1)&&(i<nvars)) {
        i++;
        int[] temp=MatLab.FindInt(varid,i);
        if ((MatLab.SumInt(MatLab.ModInt(temp,2),0)>0)&&(MatLab.SumInt(MatLab.ModInt(temp,2),1)>0))
          VDconfound=0;
      }
    }
    else
      VDconfound=0;

    System.out.println("VDconfound ="+VDconfound);


    // When confounded, variety and dye columns cannot both be fitted, so this combination is
    // rejected before X is built.
    if ((VDconfound==1)&&(fitDG==1)&&(fitVG==1)) {
      throw new IllegalArgumentException ("V and D are completely confounded. DG cannot be fitted. You have to deselect fitDG ");
    }

    /* BUILD DESIGN MATRIX X */
    X = new Matrix(2*narrays*rep,1,1);
    /* Variety genes */

    int[] h;
    h = new int[]{-1};


    // For each variety i below nvars, rows of variety i get 1/varcount[i] and rows of the last
    // variety get -1/varcount[nvars-1]; for example, counts [2,2] give 0.5 and -0.5.
    if (fitVG==1) {

      Matrix variety = MatLab.RepMatVert(varid, rep);
      Matrix tmp = MatLab.RepMatVert(varid, rep);
      double[] varietyCol = variety.getColumnPackedCopy();
      double[] tmpCol = tmp.getColumnPackedCopy();
      for (i = 1; i <= nvars-1; i++) {
        for (int j = 1; j <= varietyCol.length; j++) {
          tmpCol[j-1] = (varietyCol[j-1] == i ? 1 : 0 )/varcount.get(0, i-1)
                          - (varietyCol[j-1] == nvars ? 1 : 0)/varcount.get(0, nvars-1);
        }
        Matrix tmp1 = new Matrix(tmpCol, tmpCol.length);
        X = MatLab.HorzCat(X, tmp1);
      }



    }
    // The dye column is +1 for dye 1 and -1 for dye 2, and tmpX takes X's row count, so tmpdye
    // must also have 2*narrays*rep rows.
    if (fitDG==1) {
      Matrix dye1 = new Matrix(1, 1, 1);
      Matrix dye2 = new Matrix(1, 1, 2);
      Matrix tmpdye1 = MatLab.RepMatVert(dye1, rep);
      Matrix tmpdye2 = MatLab.RepMatVert(dye2, rep);
      Matrix tmpdye = MatLab.VertCat(tmpdye1, tmpdye2);
      tmpdye = MatLab.RepMatVert(tmpdye, narrays);
      int rowX = X.getRowDimension();
      Matrix tmpX = new Matrix(rowX, tmpdye.getColumnDimension(), 1);


      for(i=0;i<rowX;i++ ) {
        tmpX.set(i,0, (tmpdye.get(i,0) == 1.0 ? 1 : 0) - (tmpdye.get(i,0) == 2.0 ? 1 : 0));
      }

      X = MatLab.HorzCat(X, tmpX);
    }


    if (fitAG==1) {
      Matrix r = new Matrix(rep, 1, 1);
      for(i=0;i<rep;i++){
        r.set(i,0,i+1);
      }


      Matrix replicate = MatLab.RepMatVert(r, 2*narrays);
      double[] replicateV = replicate.getColumnPackedCopy();
      Matrix n = new Matrix(1,narrays,1);
      for(i=0;i<narrays;i++){
        n.set(0,i,i+1);
      }

      Matrix array = MatLab.RepMatVert(n, 2*rep);
      double[] arrayV = array.getColumnPackedCopy();
      double[] spotV = new double[arrayV.length];
      for(i=0;i<arrayV.length;i++){
        // Numbers spots within replicates of each array; for example, with rep=2, array 3 and
        // replicate 2, the spot is 2*2+2 = 6.
        spotV[i] = rep*(arrayV[i] - 1)+replicateV[i];
      }

      Matrix tmpA = new Matrix(spotV.length, 1, 1);
      // Adds one column per spot 1..nspots-1, holding +1 on that spot and -1 on spot nspots.
      for (i=1;i<=nspots-1;i++){
        for(int j=0;j<spotV.length;j++){
          tmpA.set(j,0, (spotV[j] == i ? 1 : 0) - (spotV[j] == nspots ? 1 : 0));
        }
        X = MatLab.HorzCat(X, tmpA);
      }
    }




    /* Check whether X matrix has full rank and report the result */
    QRDecomposition QR;
    QR = new QRDecomposition(X);
    // Rank is only printed; Q and R are stored whether or not X is full rank.
    if (QR.isFullRank()) {
      System.out.println("QR has full rank \n");
    }
    else {
      System.out.println("QR has no full rank!!! \n");
    }
    Q = QR.getQ();
    R = QR.getR();

    /* BUILD ANOVA CONTRAST Matrix A */
    A = new Matrix(1,1,1);
    if (fitVG==1) {
      // The variety block is nvars rows by nvars-1 columns, an identity over a row of -1, with row
      // i divided by varcount[i]; for example, counts [2,2] give rows 0.5 and -0.5.
      Matrix tmpVG = MatLab.VertCat(MatLab.Eye(nvars-1), MatLab.RepMatHorz(h, nvars-1));
      int tmprow = tmpVG.getRowDimension();
      for (i=0;i<=(nvars-1);i++) {
        for (int j=0;j<(tmprow-1);j++) {
          tmpVG.set(i, j, tmpVG.get(i,j)/varcount.get(0,i));
        }
      }
      A = MatLab.BlkDiag(A, tmpVG);
    }

    if (fitDG==1) {
      // The single dye parameter maps to +1 for dye 1 and -1 for dye 2.
      double dga[] = {1, -1};
      Matrix dg =new Matrix(dga, 2);
      A = MatLab.BlkDiag(A, dg);

    }

    if (fitAG==1) {
      int h1[] = {-1};
      // The spot block has the same identity-over-minus-one shape as the variety block, but
      // without count weighting.
      A = MatLab.BlkDiag(A,MatLab.VertCat(MatLab.Eye(nspots-1), MatLab.RepMatHorz(h1, nspots-1)));
    }

    // The flags are saved only after every check and the construction of X and A have finished.
    even_flag  = even;
    latsq_flag = latsq;
    VDCon_flag = VDconfound;

  }
}
