/*
 * Dialog offering three numeric choices (LUFS, peak and loudness range) in spinners. The caller
 * fills the value arrays and selected indexes. When content is added, the dialog builds one label
 * per value and marks the selected one. It then looks up its buttons and spinners and wires each
 * spinner to an adapter and a listener tagged 0, 1 or 2.
 */
package app.ralletia;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.midatia.ezaudiocut_mt_android.R;

import java.util.ArrayList;

public final class SheetDialog extends Dialog {
    public ImageButton closeButton;
    public Button okButton;

    // 选项值数组
    public double[] lufsValues;
    /**
     * Candidate values for the spinners, including lufsValues above. All three must be set before
     * content is added, since the label loops read their lengths.
     */
    public double[] peakValues;
    public double[] rangeValues;

    // 当前选中的索引
    public int lufsSelection;
    /**
     * Each selection indexes its value array: the matching label gets a star and the spinner opens
     * there.
     */
    public int peakSelection;
    public int rangeSelection;

    public String[] lufsLabels;
    public String[] peakLabels;
    public String[] rangeLabels;

    public Spinner lufsSpinner;
    public Spinner peakSpinner;
    public Spinner loudRangeSpinner;


    public SheetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    @Override
    public final void addContentView(View view,ViewGroup.LayoutParams params){
        int lufsSelection=this.lufsSelection;
        double[] lufsValues=this.lufsValues;
        int peakSelection=this.peakSelection;
        double[] peakValues=this.peakValues;
        int rangeSelection=this.rangeSelection;
        double[] rangeValues=this.rangeValues;
        // The content view is added first so the findViewById calls below can find its views.
        super.addContentView(view,params);
        lufsLabels = new String[lufsValues.length];
        for(int i=0;i<lufsLabels.length;i++) {
            // %.00f prints no decimals, so -23.0 becomes " -23", and " -23 ⋆" when it is the
            // selected index.
            String str=" "+String.format("%.00f", lufsValues[i]);
            if (lufsSelection==i){
                str=str+" ⋆";
            }
            lufsLabels[i]=str;
        }
        peakLabels = new String[peakValues.length];
        for(int i=0;i<peakLabels.length;i++) {
            String str=" "+String.format("%.00f", peakValues[i]);
            if (peakSelection==i){
                str=str+" ⋆";
            }
            peakLabels[i]=str;
        }
        rangeLabels = new String[rangeValues.length];
        for(int i=0;i<rangeLabels.length;i++) {
            String str=" "+String.format("%.00f", rangeValues[i]);
            if (rangeSelection==i){
                str=str+" ⋆";
            }
            rangeLabels[i]=str;
        }
        okButton = findViewById(R.id.okBtnID);
        closeButton = findViewById(R.id.closeID);
        lufsSpinner = findViewById(R.id.spinnerlufsID);
        peakSpinner = findViewById(R.id.spinnerPeakDBID);
        loudRangeSpinner = findViewById(R.id.spinnerLoundRangeID);

        ArrayList<String> list=new ArrayList<String>();
        for(String labelName: lufsLabels) {
            list.add(labelName+" LUFS");
        }

        // 创建Spinner适配器
        ArrayAdapter<String> lufsAdapter = new SpinnerColorAdapter(this,this.getContext(),lufsLabels,0);
        lufsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lufsSpinner.setAdapter(lufsAdapter);
        lufsSpinner.setSelection(lufsSelection);
        // Each spinner opens on its saved index and gets a listener with the same tag (0, 1, 2) as
        // its adapter.
        lufsSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(0));

        ArrayAdapter<String> peakAdapter = new SpinnerColorAdapter(this,this.getContext(),peakLabels,1);
        peakAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        peakSpinner.setAdapter(peakAdapter);
        peakSpinner.setSelection(peakSelection);
        peakSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(1));

        ArrayAdapter<String> rangeAdapter = new SpinnerColorAdapter(this,this.getContext(),rangeLabels,2);
        rangeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        loudRangeSpinner.setAdapter(rangeAdapter);
        loudRangeSpinner.setSelection(rangeSelection);
        loudRangeSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(2));
    }
}
