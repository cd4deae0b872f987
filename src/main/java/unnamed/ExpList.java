/*
 * Keeps a scrollable list of "first-->second" entries, each tagged with the file name that was set
 * through SetSelectedFile when the entry was added. add2List trims both parts and rejects an entry
 * whose text is already listed. Otherwise it appends the entry to the entry model, the parallel
 * file model, a string-keyed map and an insertion-ordered icon map. removeListEle takes an entry
 * out of all of these at the same position. The models, maps and counter are static, so every
 * ExpList shares their contents, and the list draws each row from the icon at that row's index
 * rather than from the entry text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

//======================================EXPERIMENT LIST=============================================
public class ExpList extends JPanel {
 
//==================================================================================================

public class DrawLabel implements Icon     {
   public int getIconWidth()  {
     return width;
   }
   public int getIconHeight() {
     return height;
   }
   int width;
   int height;
   String labeltext;
   int counter;
   String firstText;
   String secondText;
   String file;
   DrawLabel(int w, int h, String first, String second)   {
    width = w;
    height = h;
    firstText = first;
    secondText = second;
   } 
   /**
    * Only this constructor sets file; paintIcon passes file to drawString, so an icon built with
    * the four-argument constructor throws NullPointerException when painted.
    */
   DrawLabel(int w, int h, String first, String second, String file)   {
    width = w;
    height = h;
    firstText = first;
    secondText = second;
    this.file = file;
   } 
   /**
    * Draws the first part in green, an arrow, the second part in red, a colon and the file in
    * smaller blue type, at x offsets 0, 20, 50, 70 and 90 from the graphics origin on baseline 10,
    * whatever x and y are passed in.
    */
   public void paintIcon(Component component, Graphics g, int x, int y)   {
     int vert = 10;
     g.setFont(new Font("Arial",Font.BOLD,14));
     g.setColor(Color.green);
     g.drawString(firstText,0,vert);
     g.setColor(Color.black);
     g.drawString("-->",20,vert);
     g.setColor(Color.red);
     g.drawString(secondText,50,vert);
     g.setColor(Color.blue);
     g.drawString(":",70,vert);
     g.setFont(new Font("Arial",Font.BOLD,10));
     g.drawString(file,90,vert);
   }
 }
//==================================================================================================

 public static class ColorLabelRenderer extends JLabel implements ListCellRenderer {
   private final ExpList expList;
     ColorLabelRenderer(ExpList expList)  {
     this.expList = expList;
    setOpaque(false);
   }
   public Component getListCellRendererComponent(
     JList list,
     Object value, 
     int index, 
     boolean isSelected, 
     boolean cellHasFocus)  {
     // The icon is chosen by its position in the static Icon_hm key set, not from value. Every
     // ExpList shares that map, which keeps its keys in list order.
     Set set = Icon_hm.keySet();
     Object[] keys = set.toArray();
     Icon icon = (Icon) keys[index];
     setIcon(icon);
     // Each row is sized 60 by 20 pixels; index must be below the icon map's size or the array
     // lookup throws.
     setPreferredSize(new Dimension(60,20));
     return this;
   }
 } 
//==================================================================================================
   static DefaultListModel listModel = new DefaultListModel();
   static DefaultListModel listModelFile = new DefaultListModel();
   JList list     = new JList(listModel); 
   /**
    * Next free position, equal to the entry count; it indexes first, second and labelIcon, so it
    * must stay below 1000.
    */
   static int   scroll_counter = 0;
   JScrollPane jscrollp;
   static boolean keyFound;
   /**
    * Maps "first second" keys to the position at insertion; removeListEle uses it only to test
    * whether an entry exists.
    */
   static HashMap hm = new HashMap();
   static String keyM;  
   String semC;
   String semR;
   static int savek;
   static int hmsize;
   int k;
   String[] first = new String[1000];
   String[] second =new String[1000];
   /**
    * Insertion order is what lets the renderer pair the n-th key with list row n. DrawLabel keeps
    * identity equality, so every icon is a separate key.
    */
   static HashMap Icon_hm = new LinkedHashMap();
   DrawLabel[]   labelIcon =new DrawLabel[1000];
   String FolderStr;
   private String selectedFile;
   
  /**
   * Shows the list in a 200-by-200 pane with a permanent vertical bar and no horizontal bar.
   */
  ExpList()   {
    jscrollp = new JScrollPane(list);
    add(jscrollp);
    list.setCellRenderer(new ColorLabelRenderer(this));
    jscrollp.setPreferredSize(new Dimension(200,200));
    jscrollp.setHorizontalScrollBarPolicy (JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    jscrollp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    setBackground(new Color(50,100,200,100));   
    FolderStr = "C:\\";
    selectedFile = "";
  }  
  public void setFolderString(String folder)   {
    FolderStr = folder;
  }
  public String getFolderString()    {
   return FolderStr;
  }
  public void SetSelectedFile(String file)  {
    selectedFile = file;
  }
  public String GetSelectedFile()   {
  return selectedFile;
  }
  
  /**
   * Example: with two entries stored, add2List(" A ", "B") stores "A-->B" under key "A B" at
   * position 2 with the current selectedFile, and scroll_counter becomes 3; the same call again
   * returns at the duplicate scan and changes nothing.
   */
  public void add2List(String firstPart, String secondPart) {
    hmsize = hm.size();
    Integer valueI = new Integer(scroll_counter);
    savek = scroll_counter;
    firstPart = firstPart.trim();
    secondPart = secondPart.trim();
    String entry = firstPart +"-->"+secondPart;
    // Used in the creation of Icons
    first[savek]=firstPart;
    second[savek]=secondPart; 
    keyM = firstPart + " " + secondPart;
    // first and second at savek were written before this check; a rejected duplicate leaves them
    // to be overwritten by the next accepted entry, since scroll_counter does not advance.
    for (int p = 0;p < listModel.getSize();p++ )
       {
        Object obj = listModel.getElementAt(p);
        if (obj.toString().equals(entry)) return;
       }
    listModelFile.add(scroll_counter,selectedFile);
    labelIcon[savek] = new DrawLabel(10, 10, first[savek], second[savek],selectedFile);
    Icon_hm.put(labelIcon[savek],valueI);
    hm.put(keyM,valueI);
    listModel.add(scroll_counter,entry);
    scroll_counter++;
    repaint();
  }
 
  /**
   * Each entry is followed by a tab, e.g. "A-->B\tC-->D\t"; an empty list gives "".
   */
  public String getList()    {
   String result = "";
   for (int p = 0;p < listModel.getSize();p++ )
       {
        Object obj = listModel.getElementAt(p); 
        String item = obj.toString() + "\t";
        result += item;        
       }
   return result;
  }
  
  /**
   * Counts with the entry model but reads the file model, relying on both having the same length.
   */
  public String getFileList()    {
  String result = "";
   for (int p = 0;p < listModel.getSize();p++ )
       {
        Object obj = listModelFile.getElementAt(p); 
        String item = obj.toString() + "\t";
        result += item;        
       }
   return result;
  }
  
 public int GetListSize()   {
  return listModel.getSize();
 }
 
 /**
  * Throws ArrayIndexOutOfBoundsException from DefaultListModel when index is outside the list.
  */
 public String GetFile(int index)    {
   Object obj = listModelFile.getElementAt(index);  
   return obj.toString();
 }   
   
  /**
   * The parts are not trimmed here, so they must match the trimmed forms add2List stored, or the
   * key test fails and nothing is removed.
   */
  public void removeListEle(String firstPart, String secondPart){
   String key = firstPart +" "+ secondPart;             
   String entry = firstPart +"-->"+ secondPart; 
   keyFound = hm.containsKey(key);      
   if(keyFound) 
     {
      try {        
            for (int p = 0;p < listModel.getSize();p++ )
                  {
                   Object obj = listModel.getElementAt(p);
                   if (obj.toString().equals(entry))        
                    {   
                     listModel.remove(p);
                     listModelFile.remove(p);
                     hm.remove(key);
                     Icon_hm.remove(labelIcon[p]);
                     // The later icons move up with their entries, so labelIcon stays in step with listModel.
                     System.arraycopy(labelIcon, p+1, labelIcon, p, scroll_counter-p-1);
                     // Removing the last entry clears all four structures, so the next add starts
                     // again at position 0.
                     scroll_counter--;
                     if(scroll_counter == 0)
                      {
                      Icon_hm.clear();
                      hm.clear();
                      listModel.clear();
                      listModelFile.clear();
                      }
                    }   
                  }
           } catch(Exception e) {System.out.println("INEXPLISTEXECT"+e);}  
     }
  // Repaints whether or not a matching entry was found.
  repaint();
  }   
}
