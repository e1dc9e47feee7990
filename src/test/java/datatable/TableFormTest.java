/*
 * Tests TableForm and its DataTableModel by building forms on the event thread, wrapping them in
 * AssertJ Swing fixtures and checking column titles, cell text, exported files and window
 * disposal. The show helper builds and displays a form, and the titles and table helpers read the
 * JTable back on the event thread. The export helper presses Export, answers the file chooser with
 * a path inside the temporary folder and returns the lines of the written file. The
 * requireInitializationError helper answers the modal error dialog and then finds the empty form.
 */
package datatable;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.swing.edt.GuiActionRunner.execute;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.assertj.swing.core.GenericTypeMatcher;
import org.assertj.swing.core.KeyPressInfo;
import org.assertj.swing.finder.JFileChooserFinder;
import org.assertj.swing.finder.JOptionPaneFinder;
import org.assertj.swing.finder.WindowFinder;
import org.assertj.swing.fixture.FrameFixture;
import org.assertj.swing.fixture.JFileChooserFixture;
import org.assertj.swing.fixture.JOptionPaneFixture;
import org.assertj.swing.junit.testcase.AssertJSwingJUnitTestCase;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives TableForm and DataTableModel the way a calling program and its user do.
 */
public class TableFormTest extends AssertJSwingJUnitTestCase {

    /**
     * Gives each test a fresh directory for exported files, which JUnit removes after the test.
     */
    @Rule
    public TemporaryFolder dir=new TemporaryFolder();

    /**
     * The base class requires this override; it stays empty because each test builds its own form
     * with its own data.
     */
    @Override
    protected void onSetUp() {
    }

    @Test
    public void graphsSharingXShowOneXColumnThenTheYColumns() {
        // Both x arrays hold the same values, so the expected table has a single x column titled
        // with the first x title, "time", followed by one column per y series.
        FrameFixture frame=show(list(new double[]{0, 1, 2}, new double[]{0, 1, 2}),
                list(new double[]{10, 11, 12}, new double[]{20, 21, 22}),
                list("time", "time2"), list("a", "b"));

        assertThat(titles(frame)).containsExactly("time", "a", "b");
        frame.table().requireContents(new String[][]{
            {"0.0", "10.0", "20.0"}, {"1.0", "11.0", "21.0"}, {"2.0", "12.0", "22.0"}});
        // The model returns the number itself, not its text: row 1, column 1 is graph a at x=1,
        // which is 11.0.
        assertThat(execute(() -> table(frame).getValueAt(1, 1))).isEqualTo(Double.valueOf(11));
    }

    @Test
    public void graphsWithOwnXShowPairsAndSkipNullX() {
        // The third graph has a null x and a null x title, so it adds only its y column "c". The
        // longest series has four points, so the table expects four rows, with blank cells under
        // the shorter columns.
        FrameFixture frame=show(list(new double[]{0, 1, 2}, new double[]{0, 0.5, 1, 1.5}, null),
                list(new double[]{10, 11, 12}, new double[]{20, 21, 22, 23}, new double[]{30, 31, 32}),
                list("t1", "t2", null), list("a", "b", "c"));

        assertThat(titles(frame)).containsExactly("t1", "a", "t2", "b", "c");
        frame.table().requireRowCount(4);
        frame.table().requireContents(new String[][]{
            {"0.0", "10.0", "0.0", "20.0", "30.0"}, {"1.0", "11.0", "0.5", "21.0", "31.0"},
            {"2.0", "12.0", "1.0", "22.0", "32.0"}, {"", "", "1.5", "23.0", ""}});
    }

    @Test
    public void badInputShowsTheInitializationErrorAndAnEmptyTable() {
        // Two x titles but one y title.
        requireInitializationError(list("t1", "t2"), list("a"), list(new double[]{12}, new double[]{22}),
                "Please specify for all x-titles a corresponding y-title.");
        // Two x series but only one y series gives the x-data message.
        requireInitializationError(list("t1", "t2"), list("a", "c"), list(new double[]{12}),
                "Please specify for all x-data a corresponding y-data.");
        // Three y series for two x series gives the same message, so both too few and too many are
        // rejected.
        requireInitializationError(list("t1", "t2"), list("a", "c"),
                list(new double[]{12}, new double[]{22}, new double[]{32}),
                "Please specify for all x-data a corresponding y-data.");
    }

    @Test
    public void exportWritesTheHeaderAndTheSelectedRows() throws Exception {
        FrameFixture frame=show(list(new double[]{0, 1, 2}, new double[]{0, 0.5, 1, 1.5}),
                list(new double[]{10, 11, 12}, new double[]{20, 21, 22, 23}),
                list("t1", "t2"), list("a", "b"));

        // Selects rows 0 and 3 only. Row 3 has no t1 or a value, and the export writes those cells
        // as 0.0.
        frame.table().selectRows(0, 3);
        // The header line starts with % and every line is tab-separated. The name "out" has no
        // extension, so the test reads back "out.txt".
        assertThat(export(frame, "out", "out.txt")).containsExactly(
                "%t1\ta\tt2\tb", "0.0\t10.0\t0.0\t20.0", "0.0\t0.0\t1.5\t23.0");

        execute(() -> table(frame).clearSelection());
        // With nothing selected only the header is written. "rows.dat" already ends in an accepted
        // extension and is kept as given.
        assertThat(export(frame, "rows.dat", "rows.dat")).containsExactly("%t1\ta\tt2\tb");
    }

    @Test
    public void exportWritesANullColumnAsZero() throws Exception {
        // The middle y series is null, and the export writes each of its cells as 0.0.
        FrameFixture frame=show(list(new double[]{0, 1, 2}, new double[]{0, 1, 2}),
                list(new double[]{10, 11, 12}, null, new double[]{30, 31, 32, 33}),
                list("time"), list("a", "n", "c"));

        frame.table().selectRows(0, 2);
        assertThat(export(frame, "out", "out.txt")).containsExactly(
                "%time\ta\tn\tc", "0.0\t10.0\t0.0\t30.0", "2.0\t12.0\t0.0\t32.0");
    }

    @Test
    public void okAndCtrlWDisposeTheWindow() {
        // Empty x data and x titles still give a usable form with one y column.
        FrameFixture frame=show(list(), list(new double[]{1}), list(), list("a"));
        frame.toggleButton(withText("OK")).click();
        assertThat(execute(() -> frame.target().isDisplayable())).isFalse();

        FrameFixture other=show(list(), list(new double[]{1}), list(), list("a"));
        other.pressAndReleaseKey(KeyPressInfo.keyCode(KeyEvent.VK_W).modifiers(InputEvent.CTRL_MASK));
        assertThat(execute(() -> other.target().isDisplayable())).isFalse();
    }

    @Test
    public void onMacOSXTheShortcutIsCmdW() {
        // The test saves os.name and restores it in finally, so later tests see the real system
        // value. The form is built after the change because the key binding is chosen when the
        // form is constructed.
        String os=System.getProperty("os.name");
        System.setProperty("os.name", "Mac OS X");
        try {
            TableForm form=execute(() -> new TableForm());
            Object action=execute(() -> form.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .get(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.META_DOWN_MASK)));
            // On Mac OS X, Cmd+W maps to the same action key that Ctrl+W uses elsewhere.
            assertThat(action).isEqualTo("CTRL_W");
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void columnsAddedOneByOneShowAtOnce() {
        TableForm form=execute(() -> new TableForm());
        FrameFixture frame=new FrameFixture(robot(), form);
        frame.show();
        // The cast works because the no-argument form installs a DataTableModel.
        DataTableModel model=(DataTableModel)execute(() -> form.getDataTable().getModel());

        execute(() -> model.addColumnData(new double[]{1, 2}));
        frame.table().requireContents(new String[][]{{"1.0"}, {"2.0"}});
        // All three adds run in one event-thread call, so the fixture sees them together. The
        // String column has three values, which raises the row count to 3.
        execute(() -> {
            model.addColumnData(new Double[]{3.0});
            model.addColumnData(new String[]{"s", "t", "u"});
            model.addColumnData(new Object[]{"o"});
        });
        // Columns added without a title are expected to be named "empty".
        assertThat(titles(frame)).containsExactly("empty", "empty", "empty", "empty");
        frame.table().requireContents(new String[][]{
            {"1.0", "3.0", "s", "o"}, {"2.0", "", "t", ""}, {"", "", "u", ""}});
    }

    private void requireInitializationError(ArrayList<String> xtitle, ArrayList<String> ytitle,
            ArrayList<double[]> y, String message) {
        ArrayList<double[]> x=list(new double[]{0, 1, 2}, new double[]{0, 0.5, 1});
        // The dialog is modal and opens inside the constructor, so the form is built later on the
        // event thread while this thread answers the dialog.
        SwingUtilities.invokeLater(() -> new TableForm(x, y, xtitle, ytitle).setVisible(true));
        // The finder waits until the modal dialog opened by the constructor appears.
        JOptionPaneFixture pane=JOptionPaneFinder.findOptionPane().using(robot());
        pane.requireTitle("Initialization Error").requireMessage(message);
        pane.okButton().focus().click();
        FrameFixture frame=WindowFinder.findFrame(TableForm.class).using(robot());
        // After the dialog closes, the form is expected to show no rows and no columns at all.
        frame.table().requireRowCount(0).requireColumnCount(0);
        // Closes the form so it cannot be found by a later lookup.
        frame.close();
    }

    private List<String> export(FrameFixture frame, String name, String written) throws Exception {
        frame.toggleButton(withText("Export")).click();
        JFileChooserFixture chooser=JFileChooserFinder.findFileChooser().using(robot());
        assertThat(execute(() -> chooser.target().getFileFilter().getDescription())).isEqualTo("*.txt,*.dat");
        // The filter must accept directories, or the user could not move between folders in the
        // chooser.
        assertThat(execute(() -> chooser.target().accept(dir.getRoot()))).isTrue();
        chooser.fileNameTextBox().setText(new File(dir.getRoot(), name).getAbsolutePath());
        chooser.approve();
        // Waits for the event thread to finish the write before the file is read back.
        robot().waitForIdle();
        return Files.readAllLines(new File(dir.getRoot(), written).toPath());
    }

    private FrameFixture show(ArrayList<double[]> x, ArrayList<double[]> y,
            ArrayList<String> xtitle, ArrayList<String> ytitle) {
        // Builds the form through execute so the Swing components are created on the event thread.
        FrameFixture frame=new FrameFixture(robot(), execute(() -> new TableForm(x, y, xtitle, ytitle)));
        frame.show();
        return frame;
    }

    private static JTable table(FrameFixture frame) {
        return ((TableForm)frame.target()).getDataTable();
    }

    private static List<String> titles(FrameFixture frame) {
        // Every JTable read happens inside one event-thread call, so the column count and names
        // come from a single state.
        return execute(() -> {
            List<String> names=new ArrayList<String>();
            for (int i=0;i<table(frame).getColumnCount();i++){
                names.add(table(frame).getColumnName(i));
            }
            return names;
        });
    }

    private static GenericTypeMatcher<JToggleButton> withText(String text) {
        return new GenericTypeMatcher<JToggleButton>(JToggleButton.class) {
            // Matches on text because the form holds more than one toggle button, for example OK
            // and Export.
            protected boolean isMatching(JToggleButton button) {
                return text.equals(button.getText());
            }
        };
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }
}
