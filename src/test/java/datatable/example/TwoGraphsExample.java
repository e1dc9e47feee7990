package datatable.example;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import datatable.TableForm;

/**
 * Plays the calling program: builds the x/y data and titles of two graphs that share their x
 * values and opens a TableForm with them.
 */
public class TwoGraphsExample {

    public static void main(String[] args) {
        double[] time=new double[11];
        double[] sine=new double[time.length];
        double[] cosine=new double[time.length];
        for (int i=0;i<time.length;i++){
            time[i]=i/10.0;
            sine[i]=Math.sin(time[i]);
            cosine[i]=Math.cos(time[i]);
        }
        final ArrayList<double[]> x=new ArrayList<double[]>(Arrays.asList(time, time));
        final ArrayList<double[]> y=new ArrayList<double[]>(Arrays.asList(sine, cosine));
        final ArrayList<String> xtitle=new ArrayList<String>(Arrays.asList("time", "time"));
        final ArrayList<String> ytitle=new ArrayList<String>(Arrays.asList("sin", "cos"));

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new TableForm(x, y, xtitle, ytitle).setVisible(true);
            }
        });
    }
}
