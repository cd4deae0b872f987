/*
 * Draws a square grid of integer cells with a row and column of name headings, painted on screen
 * and also printable as a single page. A mouse press is turned into a grid cell and toggles it. A
 * nonzero cell is reset to 0. A zero cell is set to 1 only after a file is picked in a file
 * chooser. Each toggle stores a code and the column and row names in a shared command array that
 * other code reads through getCommand. The grid size, cell values and command are static, so every
 * instance shares them.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class MatrixDisplay extends JPanel implements Printable {

 private static class CellClickListener extends MouseAdapter
    {private final MatrixDisplay matrixDisplay;    
         /**
          * Sends the press position to processMouseClick for mapping to a cell.
          */
         public void mousePressed(MouseEvent event)
      {
      matrixDisplay.processMouseClick(event.getX(), event.getY());
    } // end method mousePressed

    CellClickListener(MatrixDisplay matrixDisplay)
    {this.matrixDisplay = matrixDisplay;}
    
  }
  private CellClickListener meventListener ;

  private static int dimension;   //Dimenton length in cells
  private static int[][] matrix; //The cell values of the matrix
  /**
   * Must hold at least dimension names, because drawImage and matrixCellHit index it by column and
   * row.
   */
  String[] names; // array to store names at top of matrix
  // DISPLAY SPACE BORDERS ==========================================================================
  private final int topBorder = 20;
  private final int rightBorder = 20;
  private final int bottomBorder = 20;
  private final int leftBorder = 20;
  /**
   * Recomputed on each drawImage call; clicks are mapped using the values from the last paint.
   */
  private int drawableWidth;
  private int drawableHeight;
  private int cellWidth;
  private int cellHeight;
  boolean flag;
  static String[][] stored;

      // INITIALIZATION OF THE MATRIX FUNCTION
    /** Creates a new instance of MatrixDisplay */
  public MatrixDisplay()
  { String[] empty = new String[0] ;
    // Initializing the mouse listener
    meventListener = new CellClickListener(this);
    addMouseListener( meventListener );
    initializeMatrixDisplay(0, 0,empty);  
    selectedFile = "";
    FolderStr ="C:\\";
  }

  /**
   * Registers no mouse listener and leaves selectedFile and FolderStr null.
   */
  public MatrixDisplay(int count, int defaultValue, String[] names)
  { initializeMatrixDisplay(count, defaultValue,names);
  }

  public void initializeMatrixDisplay(int count, int defaultValue,  String[] names)
  {
       initializeMatrix(count, defaultValue);
       setMatrixNames(names);
       setBackground(new Color(50,100,200));      
  }

  /**
   * Every cell starts at defaultValue; a count of 0 leaves an empty grid, and drawImage then draws
   * no cells.
   */
  public void initializeMatrix(int count, int defaultValue)
  { 
    //initialize a two dimensional array
    dimension = count;
    matrix = new int[count][count];
      for (int i = 0; i < count; i++)
        {for(int j = 0; j < count; j++) matrix[i][j] = defaultValue;}
  }
   // ADDITIONAL FUNCTIONS ==========================================================================================
   //additional command structure
   public static String[] command = new String[3];
  /**
   * Code "200" marks a cell cleared and "400" a cell set. getCommand returns this same array, so a
   * caller holding it sees later changes.
   */
  public void setCommand(String commd, String col, String ro) 
                              {command[0] = commd; command[1] = col; command[2] = ro;}
   public String[] getCommand() {return command;}
   
 // NAMING THE MATRIX ==============================================================================================
  public void setMatrixNames(String[] names) {this.names = names; }

 // MOUSE LISTENER ==================================================================================================
   public void cellHit(int column, int row)
      {
        // Grid row 0 and column 0 hold the headings, so screen cell (c, r) maps to matrix cell
        // (c-1, r-1).
        if(column >0 && row >0)
         matrixCellHit(column-1, row-1);
      }
  
  public void matrixCellHit(int column, int row)
      {
       // matrix is indexed [column][row], matching drawImage, where i runs along x and j along y.
       if(column < dimension && row < dimension)
        {
         if(matrix[column][row] != 0)
            {
            matrix[column][row] = 0;
            setCommand("200",names[column], names[row]); 
            }
         else
            {
            // The chooser opens in the last folder used.
            JFileChooser chooser = new JFileChooser(FolderStr);

        int returnVal = chooser.showOpenDialog(this);

        // On cancel, the cell and command stay unchanged and selectedFile becomes empty.
        if(returnVal != JFileChooser.APPROVE_OPTION) 
          {
           selectedFile="";           
           return;
          }
        // Stores only the file's name without its path, and remembers the directory for the next
        // chooser.
        selectedFile =  chooser.getSelectedFile().getName();
        FolderStr = chooser.getCurrentDirectory().getPath();
        
            matrix[column][row] = 1;
            setCommand("400",names[column], names[row]);              
           }
        } 
      }

   /**
    * Zeroes every cell but leaves the command array untouched.
    */
   public static void matrixClear(){for(int i = 0; i < dimension; i++)
     {for(int j = 0; j < dimension; j++){matrix[i][j] = 0;} }  
   }

 //   PRINTING THE MATRIX ==========================================================================================
 public int print(Graphics g, PageFormat format, int pagenum)   {

 if(pagenum > 0)  {return Printable.NO_SUCH_PAGE;}
 // After moving the origin to the imageable area, the scale is either imageable width over panel
 // width or imageable height over panel height. Example: with an imageable area of 468 by 648 and
 // a 400 by 300 panel, 1.17 is below 1.62, so both axes scale by 1.17.
 Graphics2D g2 = (Graphics2D) g;
       // Translate the origin to be (0,0) within the imageable area x,y
       g2.translate( format.getImageableX(), format.getImageableY() );
       //Scaling the matrix
       if(format.getImageableWidth()/getWidth() < format.getImageableHeight()/getWidth())
         {
          g2.scale(format.getImageableWidth()/getWidth(), format.getImageableWidth()/getWidth());
         }
       else 
        {
        g2.scale(format.getImageableHeight()/getHeight(), format.getImageableHeight()/getHeight());
        }

      drawImage(g2);
         
     System.out.println("willPrint"+ getWidth() + " "+ getHeight());
   return Printable.PAGE_EXISTS;
 }

// DRAWS THE MATRIX ==============================================================================================
public void drawImage(Graphics2D g)
   {
     // the matrix boundaries are determined
       drawableWidth = (int)getSize().getWidth() - leftBorder - rightBorder;
       // Example: a 440 by 340 panel leaves 400 by 300, which is squared to 300 by 300; with
       // dimension 5, each cell is 300/6 = 50 pixels.
       drawableHeight = (int)getSize().getHeight() - topBorder - bottomBorder; 
       if(drawableWidth < drawableHeight){drawableHeight = drawableWidth;}
       if(drawableHeight < drawableWidth) {drawableWidth = drawableHeight;}

       // The extra cell along each axis is for the headings. Because the area is square, cellWidth
       // equals cellHeight, which the grid loop relies on when it uses cellWidth for vertical
       // offsets.
       cellWidth = drawableWidth / (dimension +1);
       cellHeight = drawableHeight / (dimension +1);
       
       //drawing the column and row headings
       for(int i = 1; i <= dimension; i++)
        {
         g.setColor(Color.green);
         
         // The heading font is capped at 16 points and follows the cell width when cells are
         // narrower.
         if(cellWidth > 16)
           {g.setFont(new Font("Helvetica", Font.BOLD, 16));
            }
         else
            {
           g.setFont(new Font("Helvetica", Font.BOLD, cellWidth));
            }
         
         g.drawString("C y 3",leftBorder+cellWidth,15);
         // Column headings run along the top, shifted 10 pixels right to leave room for the row
         // captions.
         g.drawRect(leftBorder + (i)*cellWidth + 10, topBorder , cellWidth, cellHeight);
         g.fillRect(leftBorder + (i)*cellWidth + 10, topBorder , cellWidth, cellHeight);
         g.setColor(Color.black);
         g.setFont(new Font("Helvetica", Font.BOLD, (cellWidth*3/4) ));
         g.drawString(names[i-1], leftBorder + (i)*cellWidth + cellWidth/4 +10, topBorder+cellHeight);

         g.setColor(Color.red);
         if(cellWidth > 18)
           {g.setFont(new Font("Helvetica", Font.BOLD, 16));
           g.drawString("C y 5",leftBorder,topBorder+cellHeight-cellHeight/8);
           }
         else//very rough estimate, but if the user makes the box really small, it at least will be drawn       
            {g.setFont(new Font("Helvetica", Font.BOLD, cellWidth));
          // In narrow cells the caption is stacked vertically, left of the row headings.
          g.drawString("C",leftBorder-cellWidth/2-5,topBorder+2*cellHeight);
          g.drawString("y",leftBorder-cellWidth/2-5,topBorder+2*cellHeight+15);
          g.drawString("5",leftBorder-cellWidth/2-5,topBorder+2*cellHeight+35);
         }

         // Row headings run down the left edge, one cell below each other.
         g.drawRect(leftBorder+10, topBorder + (i)*cellHeight, cellWidth, cellHeight);
         g.fillRect(leftBorder+10, topBorder + (i)*cellHeight, cellWidth, cellHeight);
         g.setColor(Color.black);
         g.setFont(new Font("Helvetica", Font.BOLD, (cellWidth*3/4) ));
         g.drawString(names[i-1], leftBorder + +10 + cellWidth/4, topBorder + (i)*cellHeight+cellHeight);
        }
       // Cell (i, j) is drawn at grid column i+1 and row j+1, past the headings, filled by value
       // and outlined in black.
       for(int i = 0; i < dimension; i++)
          { for(int j = 0; j < dimension; j++)
               {
                //based on the value in i,j the color is assigned
                g.setColor(convertValueToColor(matrix[i][j]));
                //determine the number of cells to the right to push
                //determine the number of cells ahead
                g.fillRect(leftBorder+(i+1)*cellWidth+10, topBorder+(j+1)*cellWidth, cellWidth,cellHeight);
                g.setColor(Color.black);
                g.drawRect(leftBorder+(i+1)*cellWidth+10, topBorder+(j+1)*cellWidth, cellWidth,cellHeight);
               }
        }
   }

   /**
    * Depends on the cell size from the last drawImage call; if that is 0, the integer division
    * throws ArithmeticException.
    */
   public int getTargetRow(int y){return (y - topBorder)/cellHeight;}

   public int getTargetColumn(int x){return (x - leftBorder-10)/cellWidth;} 

   // Returns a color for some specified integer
   public Color convertValueToColor(int value){
     Color color;
     // Values 1, 5, 6 and 7 all give blue; 0 and anything outside 0 to 7 give white. Clicks only
     // ever store 0 or 1.
     switch(value)  {
          case 0:    color = Color.white;      break;        
          case 1:    color = Color.blue;       break;      
          case 2:    color = Color.red;        break;     
          case 3:    color = Color.green;      break;
          case 4:    color = Color.yellow;     break;          
          case 5:    color = Color.blue;       break;        
          case 6:    color = Color.blue;       break;      
          case 7:    color = Color.blue;       break;     
          default:   color = Color.white;}
     return color;
  }

  /**
   * super.paintComponent fills the background first, so the previous grid is cleared before
   * drawImage redraws it.
   */
  public void paintComponent (Graphics graphics)
   {
    // we must PRIMARY call paintComponent of
     // the Jpanel class since we're painting over
     // an existing graphic
     super.paintComponent(graphics);
     // THIS determines the size of the cells. based on the size of the window
     // the drawings will be scaled appropriatley
     Graphics2D g = (Graphics2D)graphics;
     drawImage(g);
   }
  // maps a mouse click position to a matrix cell
  public void processMouseClick (int x, int y)
    {int column = getTargetColumn(x); 
     int row = getTargetRow(y); 
     // Example: with 25-pixel cells, a press at (85, 65) gives column (85-30)/25 = 2 and row
     // (65-20)/25 = 1, so matrix cell [1][0] is toggled.
     cellHit(column, row);
    }
    private String selectedFile;
    private String FolderStr;
    /**
     * Holds only a file name; it is empty after a cancelled chooser.
     */
    public String GetSelectedFile()    {
    return selectedFile;    
    }
    public void SetFolderString(String str)
    {
    FolderStr = str;
    }
    public String GetFolderString()
    {
    return FolderStr;
    }
  }
