package datatable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * Table model stored column by column: each Object[] in data is one column and its array index is
 * the row. Columns may differ in length.
 */
public class DataTableModel extends AbstractTableModel{

    private ArrayList<Object[]> data=new ArrayList<Object[]>();
    private ArrayList<String> title=new ArrayList<String>();
    /**
     * Decides both the column layout and how the titles are matched to columns in the
     * four-argument constructor.
     */
    private boolean isXequal=true; //indicates if x data from all graphics are identical

    public DataTableModel() {
    }


    /**
     * Each element of x and y must be a double[], an Object[] or null. Any other type fails with a
     * ClassCastException while converting.
     */
    public DataTableModel(ArrayList x, ArrayList y) throws Exception {
       //creates a table model for TableForm
       //array lists x and y may
       //contain objects, objects[] or double[]
       ArrayList<Object[]> newX=primitiveArray2ObjectArray(x);
       ArrayList<Object[]> newY=primitiveArray2ObjectArray(y);
       if (newX != null && newX.size()>0){
           //Test if all x-data are the same
          for (Object[] xx:newX) {
            // Arrays.equals compares element by element, so two null entries count as equal.
            if (!Arrays.equals(newX.get(0), xx)) {
                isXequal = false;
                break;
            }
          }

          // When all x columns are equal, the first one is shared: x, y1, y2, ...
          if (isXequal){
              //all x-data are the same
              if (newX.get(0)!=null){
                // A null x entry adds no column, so the table starts with the y data.
                data.add(newX.get(0));
              }
              data.addAll(newY);
          } else {
              //For different x-data each y-data hat its own x-data 
              // in the same order. 
              // Both lists should have the same length 
             if (newX.size()!=newY.size()){
                 // TableForm catches this, shows the message and falls back to an empty model.
                 throw new Exception("Please specify for all x-data a corresponding y-data.");
             }

             // Layout x1, y1, x2, y2, ... with null x entries skipped.
             for (int i=0; i<newX.size();i++){
                 if (newX.get(i)!=null){
                     //add x data
                     data.add(newX.get(i));
                 }
                 //add y data
                 data.add(newY.get(i));
             }
          }
       } else {
           //only y data
           data.addAll(newY);
       }
       
    }

    public DataTableModel(ArrayList<double[]> x, ArrayList<double[]> y,ArrayList<String> xtitle,ArrayList<String> ytitle) throws Exception {
        this(x,y);
        // Titles are appended in the same order as the columns in data, so title i names column i.
        if (isXequal){
            if (xtitle.isEmpty()){
                //nothing to do
            } else {
                if (xtitle.get(0)!=null){
                    title.add(xtitle.get(0)); //the same for all x data
                }
            }
            title.addAll(ytitle);
        } else {
            //for each x data a y-data column
            if (xtitle.size()!=ytitle.size()){
                // TableForm catches this, shows the message and falls back to an empty model.
                throw new Exception("Please specify for all x-titles a corresponding y-title.");
            }
            for (int i=0;i<xtitle.size();i++){
               if (xtitle.get(i)!=null){
                   title.add(xtitle.get(i));
               }
               title.add(ytitle.get(i));
            }
        }
    }

    public void addColumnData(Object[] colData){
        data.add(colData);
        //inform listeners about changed data --> update scroll pane
        fireTableStructureChanged();
    }

    public void addColumnData(String[] colData){
        data.add(colData);
        //inform listeners about changed data --> update scroll pane
        fireTableStructureChanged();
    }

    public void addColumnData(Double[] colData){
        data.add(colData);
        //inform listeners about changed data --> update scroll pane
        fireTableStructureChanged();
    }

    /**
     * A double[] cannot be stored as Object[], so it is boxed first.
     */
    public void addColumnData(double[] colData){
        data.add(toObject(colData));
        //inform listeners about changed data --> update scroll pane
        fireTableStructureChanged();
    }

    /**
     * Returns the model's own list. Changes made through it fire no table events.
     */
    public ArrayList<Object[]> getData() {
        return data;
    }

    public ArrayList<String> getTitle() {
        return title;
    }



    @Override
    public int getRowCount() {
        // Row count is the length of the longest column. Null columns count as zero.
        int max=0;
        //return number of rows in greatest data column
        if (data!=null){
            for (Object[] ds:data){
                if (ds!=null && max<ds.length){
                    max=ds.length;
                }
            }
        }
        return max;
    }

    @Override
    public int getColumnCount() {
        return data.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (data == null) {
            return null;
        }
        if (data.size()<=columnIndex){
            return null;
        }
        if (data.get(columnIndex)==null){
            return null;
        }
        // Columns shorter than the row count show empty cells here.
        if (data.get(columnIndex).length<=rowIndex){
            //row not registered
            return null;
        }
        return data.get(columnIndex)[rowIndex];
    }

    @Override
    public String getColumnName(int col){
        // Columns beyond the last title get the placeholder name.
        if (title!=null && title.size()-1>=col){
            return title.get(col);
        } else {
           return "empty";
        }
    }

    /**
     * Never returns null. Null elements pass through as null columns.
     */
    private ArrayList<Object[]> primitiveArray2ObjectArray(ArrayList in) throws Exception {
        ArrayList<Object[]> out=new ArrayList<Object[]>();
        Iterator it=in.iterator();
        while (it.hasNext()){
            Object element=it.next();
            if (element instanceof double[]){
                out.add(toObject((double[])element));
            } else {
                out.add((Object[])element);
            }
        }
        return out;
    }

    /**
     * null gives null, and an empty array gives an empty array.
     */
    public static Double[] toObject(double[] array) {
      if (array == null) {
        return null;
      } else if (array.length == 0) {
        return new Double[0];
      }
      final Double[] result = new Double[array.length];
      for (int i = 0; i < array.length; i++) {
        result[i] = new Double(array[i]);
      }
      return result;
    }


}
