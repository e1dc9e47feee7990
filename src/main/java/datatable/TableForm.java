/*
 * Shows column data in a JTable inside a window with Export and OK buttons. The no-argument
 * constructor builds the widgets, installs an empty DataTableModel and binds Cmd+W on Mac OS X, or
 * Ctrl+W elsewhere, to close the window. The four-list constructor runs that setup first and then
 * swaps in a model built from the given x and y data and titles. Export asks getFileToSave for a
 * target file, then writes the title row and the selected rows as tab-separated text. Export casts
 * the table's model to DataTableModel, so any model installed later must be of that type.
 */
package datatable;

import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class TableForm extends JFrame {
   /**
    * Final, so both constructor branches must assign it, and it must be set before the Cmd/Ctrl+W
    * key stroke is built.
    */
   private final int keyModifier; //cmd key for OS X, ctrl key for all others

   public TableForm() {
      // Exact string match: any other os.name value takes the Ctrl branch.
      if(System.getProperty("os.name").equals("Mac OS X")){
          keyModifier=KeyEvent.META_DOWN_MASK;
      } else {
          keyModifier=KeyEvent.CTRL_DOWN_MASK;
      }
      DataTableModel dtm=new DataTableModel();
        initComponents();
        // Replaces the four-row placeholder model that initComponents installs, so export's
        // DataTableModel cast holds even when no data was given.
        dataTable.setModel(dtm);
        dataTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        dataTable.setColumnSelectionAllowed(false);
        dataTable.setRowSelectionAllowed(true);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        KeyStroke keyStrokeW = KeyStroke.getKeyStroke(KeyEvent.VK_W,
            keyModifier);
        // WHEN_IN_FOCUSED_WINDOW makes the shortcut fire whichever component has focus; the
        // "CTRL_W" key links this input-map entry to the action registered next.
        rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
            keyStrokeW, "CTRL_W");
        rootPane.getActionMap().put("CTRL_W", new ActionCTRL_W());

    }

    public TableForm(ArrayList<double[]> x, ArrayList<double[]> y,ArrayList<String> xtitle,ArrayList<String> ytitle) {
        // Runs first so dataTable exists and keyModifier is set before the model is replaced
        // below.
        this();
        DataTableModel dtm;
        try {
            // DataTableModel throws when the x and y lists, or the x and y title lists, differ in
            // length while the x data differ between graphs.
            dtm = new DataTableModel(x, y, xtitle, ytitle);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(), "Initialization Error",
                    JOptionPane.ERROR_MESSAGE);
            Logger.getLogger(TableForm.class.getName()).log(Level.SEVERE, null, ex);
            // On any failure the window still opens, with an empty table, after the error dialog
            // has been shown.
            dtm=new DataTableModel();
        }
 
        // The JTable rebuilds its columns from the new model's column count and names.
        dataTable.setModel(dtm);        
    }

    /*
     * actionlistener for CTRL W
     */
    private class ActionCTRL_W extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Same effect as the OK button: the frame is disposed, which also hides it.
            TableForm.this.dispose();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new JPanel();
        okBtn = new JToggleButton();
        exportBtn = new JToggleButton();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        dataTable = new JTable();

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        jPanel1.setBorder(BorderFactory.createEtchedBorder());

        okBtn.setText("OK");
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });

        exportBtn.setText("Export");
        exportBtn.setToolTipText("Export selected rows");
        exportBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportBtnActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The growing leading gap pushes Export and OK to the right edge of the button panel.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(89, Short.MAX_VALUE)
                .add(exportBtn)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(okBtn))
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(okBtn)
                    .add(exportBtn))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2.setBorder(BorderFactory.createEtchedBorder());

        // Placeholder model only: both constructors replace it right after initComponents returns.
        dataTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(dataTable);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 408, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The table panel takes all spare height; the button panel stays at its preferred height
        // below it.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the frame from the preferred sizes, so the scroll pane starts at about 198 by 408
        // pixels plus gaps.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void exportBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_exportBtnActionPerformed
        FileWriter outFile=null;
        try {
            File f=getFileToSave();
            if (f!=null){
                // Selected view row indices are used directly as indices into each column array;
                // with nothing selected only the title line is written.
                int rows[]=dataTable.getSelectedRows();
                outFile = new FileWriter(f);
                if (outFile!=null){
                    PrintWriter out=new PrintWriter(outFile);
                    if (out!=null){
                       //get data
                        ArrayList<Object[]> data=((DataTableModel)dataTable.getModel()).getData();
                        ArrayList<String> title=((DataTableModel)dataTable.getModel()).getTitle();
                        // The title line starts with '%' and joins titles with tabs, with no
                        // trailing tab, e.g. titles [t, v] give "%t\tv". With no titles it is just
                        // "%". Its entry count need not match the data's column count.
                        out.print("%");
                        Iterator it=title.iterator();
                        while(it.hasNext()){
                            String s=(String)it.next();
                            out.print(s);
                            if (it.hasNext()) {
                                out.print("\t");
                            }
                        }
                        out.println();
                        // One line per selected row, one value per column. E.g. columns
                        // {1.0,2.0,3.0} and {5.0} with rows 0 and 2 selected give "1.0\t5.0" and
                        // "3.0\t0.0".
                        for (int kk=0;kk<rows.length;kk++){
                            it=data.iterator();
                            while (it.hasNext()){
                                Object[] values=(Object[])it.next();
                                // A null column, or one shorter than the row, is written as 0.0,
                                // while the table shows an empty cell there.
                                if (values!=null && values.length>rows[kk]){
                                    out.print(values[rows[kk]]);
                                } else {
                                    out.print(0.0);
                                }
                                if (it.hasNext()){
                                    out.print("\t");
                                }
                            }
                            out.println();
                        }

                        // Closing the PrintWriter flushes its buffer into the FileWriter before
                        // the error check below.
                        out.close();
                        // PrintWriter keeps write errors to itself, so ask for them here.
                        if (out.checkError()){
                            throw new IOException("Writing "+f+" failed.");
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // Only IOException is caught here; failures are logged and the user sees no dialog.
            Logger.getLogger(TableForm.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closes the FileWriter when an exception struck before out.close(); after a normal
            // run it is already closed, and closing a closed Writer has no effect.
            try {
                if (outFile!=null){
                    outFile.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(TableForm.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }//GEN-LAST:event_exportBtnActionPerformed

    private void okBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okBtnActionPerformed
        // dispose releases the frame's native resources and hides it.
        dispose();
        setVisible(false);
    }//GEN-LAST:event_okBtnActionPerformed


   /**
    * Returns the chosen file, with ".txt" appended when the name has no extension, or null when
    * the dialog is cancelled.
    */
   private File getFileToSave(){
        File f=null;
        final String[] lext={"txt","dat"};
        boolean isMacOSX=false;
        String systemName=System.getProperty("os.name");
        if(systemName.equals("Mac OS X")){
            isMacOSX=true;
        }
        if(isMacOSX){
            // On Mac OS X the AWT FileDialog is used in save mode; elsewhere a Swing JFileChooser
            // is used.
            FileDialog chooser = new FileDialog(this);
            chooser.setMode(FileDialog.SAVE);
            FilenameFilter textFilter= new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    for (int kk=0;kk<lext.length;kk++){
                        // Plain suffix test without the dot, so a name like "datatxt" is accepted
                        // too.
                        if (name.endsWith(lext[kk])){
                            return true;
                        }
                    }

                  return false;
                }
            };
            chooser.setFilenameFilter(textFilter);
            chooser.setVisible(true);
            String selecteddir = chooser.getDirectory();
            String selectedFile=chooser.getFile();
            // getFile returns null when the dialog is cancelled, leaving f null.
            if(selectedFile!=null){
                f = new File(selecteddir+File.separator+selectedFile);
            }
        } else {
              JFileChooser chooser = new JFileChooser();
              chooser.setDialogTitle("Save as...");
              chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
              chooser.setMultiSelectionEnabled(false);
              chooser.setFileFilter(new FileFilter() {

                      public boolean accept(File f) {
                          // Folders stay listed, so the user can open them.
                          if (f.isDirectory()) {
                              return true;
                          }
                          for (int kk = 0; kk < lext.length; kk++) {
                              // Tested on the full path, so only the ending counts, e.g.
                              // "/home/x/run.dat" matches.
                              if (f.getAbsolutePath().endsWith(lext[kk])) {
                                  return true;
                              }
                          }
                          return false;
                      }

                      public String getDescription() {
                          String s = "";
                          for (int kk = 0; kk < lext.length; kk++) {
                              // Builds "*.txt,*.dat," before the trailing comma is removed.
                              s = s + "*." + lext[kk] + ",";
                          }
                          //drop the trailing comma
                          return s.isEmpty() ? s : s.substring(0, s.length() - 1);
                      }
                  });
          if(chooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
             f=chooser.getSelectedFile();
          }
        }

        if(f!=null){
            //add file extension if needed
            if (getExtension(f)==null && lext.length>0){
                // Only names without an extension get lext[0] appended: "results" becomes
                // "results.txt", and "results.csv" stays as it is. For "results." the dot is the
                // last character, so getExtension gives null and the result is "results..txt".
                f=new File(f.getAbsolutePath()+"."+lext[0]);
            }
        }

        return f;
    }

   /**
    * Returns the lower-cased text after the last dot of the file name, or null when there is no
    * dot, the dot is the first character (".profile"), or it is the last. E.g. "Data.TXT" gives
    * "txt".
    */
   private static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }


   /**
    * Returns the live table; any model set on it must remain a DataTableModel for Export to work.
    */
   public JTable getDataTable() {
      return dataTable;
   }






    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTable dataTable;
    private JToggleButton exportBtn;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JToggleButton okBtn;
    // End of variables declaration//GEN-END:variables
}
