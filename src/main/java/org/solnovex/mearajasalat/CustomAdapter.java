/*
 * Renders one numbered question per list row with its answer choices as radio buttons, and records
 * each row's choice in a static list of strings. Every row is inflated fresh and rebuilt in
 * getView. The stored choice has the form "answer#_#_#questionId" and is used to re-check the
 * matching button when the row is drawn again. Section labels, used only by the five-argument
 * constructor, appear on the rows whose positions are parsed from the label strings. Each
 * constructor replaces the static selectedAnswers, so the most recently created adapter's state is
 * what all readers see.
 */
package org.solnovex.mearajasalat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
    Context context;
    String[] questionsList;
    String[][] answersList;
    LayoutInflater inflter;
    /**
     * One entry per question, indexed by row position, and initially the noanswer string. Being
     * static, it is shared by every instance.
     */
    public static ArrayList<String> selectedAnswers;
    Activity currentActivity;
    /**
     * A static counter shared by all adapters, used to give each created radio button its own id.
     * It grows by one per button and is never reset.
     */
    static int incrementvalue = 1;
    public Typeface custom_font;
    int[] questionsIdsList;
    int id;
    /**
     * Empty by default, so the label loop in getView does nothing unless the five-argument
     * constructor fills it.
     */
    int[] QuestionslabelsPositions = new int[0];
    String[] Questionslabels;

    public CustomAdapter(Context context,String[] questions) {
        this.context = context;
        this.questionsList = questions;
        // With this constructor every question has zero answers, so rows show no radio buttons,
        // and all question ids are zero.
        this.answersList = new String[questions.length][0];
        this.questionsIdsList = new int[questions.length];
        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/cairo_semibold.ttf");
        selectedAnswers = new ArrayList<>();

        for (int i = 0; i < questions.length; i++){
            selectedAnswers.add(this.context.getResources().getString(R.string.noanswer));
        }

        inflter = (LayoutInflater.from(context));
    }

    public CustomAdapter(Activity currentActivity,String[] questions,String[][] answers) {
        this.currentActivity = currentActivity;
        this.context = currentActivity.getApplicationContext();
        this.questionsList = questions;
        this.answersList = answers;
        // Ids default to zero here, so a recorded choice ends in "#_#_#0".
        this.questionsIdsList = new int[questions.length];
        custom_font = Typeface.createFromAsset(currentActivity.getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        selectedAnswers = new ArrayList<>();

        for (int i = 0; i < questions.length; i++){
            selectedAnswers.add(context.getResources().getString(R.string.noanswer));
        }

        inflter = (LayoutInflater.from(currentActivity.getApplicationContext()));
    }

    public CustomAdapter(Activity currentActivity,String[] questions,String[][] answers,int[] questionsIDs,String[] questionsLabels) {
        this.currentActivity = currentActivity;
        this.context = currentActivity.getApplicationContext();
        this.questionsList = questions;
        this.questionsIdsList = questionsIDs;
        this.answersList = answers;
        this.Questionslabels = questionsLabels;
        this.QuestionslabelsPositions=new int[questionsLabels.length];
        custom_font = Typeface.createFromAsset(currentActivity.getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");

        // Each label is "text:_____:position"
        for (int i=0;i<questionsLabels.length;i++){
            // For example, "Part one:_____:3" yields the label "Part one" on row position 3, which
            // displays as number 4. A string without the separator throws
            // ArrayIndexOutOfBoundsException, and a non-numeric position throws
            // NumberFormatException.
            String[] values =questionsLabels[i].split(":_____:");
            this.QuestionslabelsPositions[i]=Integer.parseInt(values[1]);
            // This writes into the caller's array, because Questionslabels refers to the same
            // array object that was passed in.
            this.Questionslabels[i]=values[0];
        }

        selectedAnswers = new ArrayList<>();
        for (int i = 0; i < questions.length; i++){
            selectedAnswers.add(context.getResources().getString(R.string.noanswer));
        }
        inflter = (LayoutInflater.from(currentActivity.getApplicationContext()));
    }

    @Override
    public int getCount() {
        // Row count equals the number of questions, while getItem and getItemId return fixed
        // placeholder values.
        return questionsList.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored, so each call builds new buttons and listeners and drops
        // any state held by old row views.
        view = inflter.inflate(R.layout.list_items, null);

        TextView question = view.findViewById(R.id.question);
        TextView label = view.findViewById(R.id.labeltext);
        TextView number = view.findViewById(R.id.number);
        question.setTypeface(custom_font);
        label.setTypeface(custom_font);
        number.setTypeface(custom_font);

        LinearLayout linearItem = view.findViewById(R.id.linearrow);
        // One group per row makes that row's buttons mutually exclusive.
        RadioGroup rdg = new RadioGroup(viewGroup.getContext());

        for (int y = 0; y < answersList[i].length; y++) {

            RadioButton rdbtn = new RadioButton(viewGroup.getContext());
            id=incrementvalue;
            rdbtn.setId(id);
            rdbtn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            rdbtn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            rdbtn.setGravity(Gravity.RIGHT);
            rdbtn.setTextDirection(View.TEXT_DIRECTION_RTL);

            rdbtn.setLayoutParams(viewGroup.getLayoutParams());
            rdbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.optionTextSize));
            rdbtn.setTypeface(custom_font);
            rdbtn.setTextColor(Color.BLACK);
            rdbtn.setText(answersList[i][y]);
            // The group is detached before it is re-added on each pass, because addView throws if
            // the child already has a parent. After the loop the group sits once, at the end of
            // linearItem.
            if(rdg.getParent() != null) {
                ViewGroup parent = (ViewGroup)rdg.getParent();
                parent.removeView(rdg);
            }
            rdg.addView(rdbtn);
            linearItem.addView(rdg);

            // Stored answers have the form "answer#_#_#questionId"
            try{
                // For example, "Yes#_#_#12" splits to "Yes", which checks the button whose text is
                // "Yes". This runs before the checked-change listener is attached, so restoring a
                // choice does not rewrite the entry. Any exception here is swallowed.
                String[] values =selectedAnswers.get(i).split("#_#_#");
                if(values[0].equals(answersList[i][y])) rdbtn.setChecked(true);
            }catch(Exception e){}

                rdbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            // Copied into a final local so the listener can attach the question id to the recorded
            // answer.
            final int curid=questionsIdsList[i];
            rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button writes, so the entry always holds the latest
                    // choice for this row.
                    if (isChecked) {
                        selectedAnswers.set(i, rdbtn.getText().toString()+"#_#_#"+curid);
                    }
                }
            });

            incrementvalue++;
        }

        question.setText(questionsList[i]);

        // Every label position is scanned. If several labels share a row, the last one wins, and
        // rows with no match keep the layout's default label visibility.
        for(int numlabel=0;numlabel<QuestionslabelsPositions.length;numlabel++){
            if(QuestionslabelsPositions[numlabel]==i){
                label.setText(Questionslabels[numlabel]);
                label.setVisibility(View.VISIBLE);
                label.setTypeface(custom_font);
            }
        }

        // Row numbers shown to the user start at 1.
        number.setText(""+(i+1));
        return view;
    }
}
