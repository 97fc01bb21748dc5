/*
 * Shows a competition's questions as a list, loads them from the server, and checks the chosen
 * answers before handing them to PostForm. onCreate reads the competition id from the launching
 * intent and requests the questions asynchronously. The response flattens labels, questions and
 * answers into parallel arrays, which are handed to CustomAdapter. The submit button reads the
 * answers the adapter keeps in its static selectedAnswers list, blocks submission while any is
 * still the no-answer placeholder, and otherwise starts PostForm. fillarray and staticarray fill
 * the same fields from a JSON object or from fixed data instead of the network.
 */
package org.solnovex.mearajasalat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.solnovex.mearajasalat.Model.MakeTestModel;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MakeTest extends AppCompatActivity {
    ListView simpleList;
    Button submit;
    int Competitionid;
    /**
     * questions, answers and questionsids are parallel: index i in each refers to the same
     * question, numbered across all labels in response order.
     */
    String []questions;
    String [][]answers;
    /**
     * One entry per label, in the form name + ":_____:" + index of that label's first question in
     * the flattened arrays.
     */
    String []Questionslabels;
    int []questionsids;
    public Typeface custom_font;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_test);
        // The launching intent must carry "CompetitionId" as a numeric string; a missing or
        // non-numeric value makes parseInt throw and the activity fails to start.
        Competitionid = Integer.parseInt(getIntent().getStringExtra("CompetitionId"));
        custom_font= Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/cairo_semibold.ttf");
        ImageView Home= findViewById(R.id.hometop);
        Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent Home_page=new Intent(MakeTest.this, Main.class);

                startActivity(Home_page);

            }
        });

        simpleList = findViewById(R.id.simpleListView);
        // The id is sent as a string, so it is concatenated with an empty string; the base address
        // comes from the url_main string resource.
        Call<MakeTestModel> call = new RestManager().getNewsService(MakeTest.this, getString(R.string.url_main)).competition_questions(Competitionid+"");


        // enqueue runs the request in the background, so the list stays empty until onResponse
        // fills it, and the submit button can already be pressed before then.
        call.enqueue(new Callback<MakeTestModel>() {
            @Override
            public void onResponse(Call<MakeTestModel> call, Response<MakeTestModel> response) {
                Log.e("assalaturl", "onResponse: "+response.raw().request().url());
                // Only a successful HTTP status fills the list; any other status is ignored
                // without feedback, as is onFailure below apart from logging.
                if (response.isSuccessful()) {
                    // The arrays are sized by the server's nbOfQuestions, so the questions summed
                    // over all labels must not exceed it; if there are fewer, the trailing slots
                    // stay null.
                    int questions_no = response.body().getNodes().getNbOfQuestions();
                    int label_number_inoneSet = 0, question_number_inoneSet = 0;
                    label_number_inoneSet = response.body().getNodes().getLabels().size();



// traversing in one Question set (i,e Label)
                    questionsids = new int[questions_no];
                    questions = new String[questions_no];
                    answers = new String[questions_no][];
                    Questionslabels = new String[label_number_inoneSet];
                    // Running count of questions already placed; when a label is reached it equals
                    // the index of that label's first question.
                    int question_number_inoneSet_intialized = 0;
                    int question = 0;



                    for (int label = 0; label < label_number_inoneSet; label++) {
                        String label_name = response.body().getNodes().getLabels().get(label).getLabel();
                        // Example: label "A" with 3 questions followed by label "B" gives
                        // "A:_____:0" and "B:_____:3", so the adapter can tell where each label's
                        // block starts.
                        Questionslabels[label] = label_name + ":_____:" + question_number_inoneSet_intialized;
                        question_number_inoneSet = response.body().getNodes().getLabels().get(label).getQuestions().size();
                        // traversing in array of Questions in a question set(i,e label)
                        for (int q = 0; q < question_number_inoneSet; q++) {
                            String qid = response.body().getNodes().getLabels().get(label).getQuestions().get(q).getId() + "";
                            String qtext = response.body().getNodes().getLabels().get(label).getQuestions().get(q).getQuestion();
                            questions[question] = qtext;
                            // The id is turned into a string and parsed back to an int; an id that
                            // is not a whole number would throw here.
                            questionsids[question] = Integer.parseInt(qid);
                            // traversing in Array of Answers
                            int answers_number_inoneQuestion = response.body().getNodes().getLabels().get(label).getQuestions().get(q).getAnswer().size();
                            // Each question gets its own answer array sized to its own answer
                            // list, so questions may have different numbers of choices.
                            answers[question] = new String[answers_number_inoneQuestion];
                            for (int a = 0; a < answers_number_inoneQuestion; a++) {
                                String answer = response.body().getNodes().getLabels().get(label).getQuestions().get(q).getAnswer().get(a);
                                answers[question][a] = answer;
                            }// traversing in Array of Answers one Question
                            // Both counters advance together once per question; question indexes
                            // the flat arrays and the other feeds the next label's start index.
                            question++;
                            question_number_inoneSet_intialized++;
                        }// traversing in array of Questions in a question set(i,e label)
                    }// traversing in one Question set (i,e Label)
                    // The adapter receives the finished arrays only after every label has been
                    // walked, so it never sees a partly filled set.
                    CustomAdapter customAdapter = new CustomAdapter(MakeTest.this,questions,answers,questionsids,Questionslabels);
                    simpleList.setAdapter(customAdapter);
                }// on response
            }// on response stuff
            @Override
            public void onFailure(Call<MakeTestModel> call, Throwable t) {
                Log.e("assalaturl", "onResponse: "+t.getMessage());

            }
        }); // on response
        submit =findViewById(R.id.submit);
        submit.setTypeface(custom_font);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = true;
                String message="";
                // selectedAnswers is read through the class name, so it is static and shared; it
                // is expected to hold one entry per question, in question order.
                for (int d=0; d<CustomAdapter.selectedAnswers.size(); d++){
                    // An entry equal to the noanswer string resource means the question was left
                    // unanswered; its 1-based position is added to the message, e.g. unanswered
                    // entries 0 and 2 give "\n1\n3".
                    if(CustomAdapter.selectedAnswers.get(d).equals(getApplicationContext().getResources().getString(R.string.noanswer))){
                        message=message+"\n"+(d+1);
                        flag=false;
                    }

                }
                // The message is always built but only shown when at least one answer is missing.
                message = getApplicationContext().getResources().getString(R.string.Mandetary_answers) + "\n" +  message + "\n" ;
                Intent form=new Intent(	getApplicationContext(),PostForm.class);
                String answers="";
                // Each answer is put in front of the text built so far, so the string ends up
                // reversed with a trailing comma: A, B, C gives "C,B,A,".
                for(String answer:CustomAdapter.selectedAnswers) {
                    answers = answer + "," + answers;
                }
                if(flag) {
                    form.putExtra("answers", answers);
                    // The id goes to PostForm as a string, matching the string form it arrived in.
                    form.putExtra("competitionid", Competitionid+"");
                    startActivity(form);
                } else{
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }}});



    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_main into the action bar; returning true makes the menu visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // No item is handled here, so every selection falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the same fields as the network callback, using the same flattening and label format,
     * from a JSON object with a "nodes" object holding "nbOfQuestions" and a "labels" array.
     */
    public void fillarray(final Activity activity, JSONObject response){
        try {
            JSONObject NodesJsonObj;
            NodesJsonObj = response.getJSONObject("nodes");

            int questions_no=NodesJsonObj.getInt("nbOfQuestions");
            int label_number_inoneSet=0,question_number_inoneSet=0;

            org.json.JSONArray LabelsArray =NodesJsonObj.getJSONArray("labels");
            // Label, question and answer counts come from the JSON array lengths, while the flat
            // arrays are still sized by nbOfQuestions, so the same size rule as in onResponse
            // applies.
            label_number_inoneSet=LabelsArray.length();



// traversing in one Question set (i,e Label)
            questionsids= new int[questions_no];
            questions=new String[questions_no];
            answers = new String[questions_no][];
            Questionslabels=new String[label_number_inoneSet];
            int question_number_inoneSet_intialized=0;
            int question=0;
            for(int label=0;label<label_number_inoneSet;label++){
                String label_name=LabelsArray.getJSONObject(label).getString("label");
                Questionslabels[label]=label_name+":_____:"+question_number_inoneSet_intialized;
                org.json.JSONArray QuestionsArray =LabelsArray.getJSONObject(label).getJSONArray("questions");
                question_number_inoneSet=QuestionsArray.length();

                // traversing in array of Questions in a question set(i,e label)
                for(int q=0;q<question_number_inoneSet;q++) {
                    JSONObject QuestionObj = QuestionsArray.getJSONObject(q);
                    // The id is read as a string and then parsed, so the JSON value must be a
                    // whole number.
                    String qid=QuestionObj.getString("id");
                    String qtext=QuestionObj.getString("question");
                    questions[question]=qtext;
                    questionsids[question]=Integer.parseInt(qid);
                    org.json.JSONArray AnswerArray = QuestionsArray.getJSONObject(q).getJSONArray("answer");

// traversing in Array of Answers
                    int answers_number_inoneQuestion=AnswerArray.length();
                    answers[question] = new String[answers_number_inoneQuestion];
                    for(int a=0;a<answers_number_inoneQuestion;a++){

                        String answer=AnswerArray.getString(a);
                        answers[question][a]=answer;
                    }// traversing in Array of Answers one Question
                    question++;
                    question_number_inoneSet_intialized++;
                }// traversing in array of Questions in a question set(i,e label)
            }// traversing in one Question set (i,e Label)

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the press, not the release, is handled, so the dialog opens once per back key
        // press.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    // Pressing back opens a confirmation dialog instead of leaving straight away.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("مغادرة  صفحة الأسئلة");
                    // setCancelable(false) means the dialog can only be closed with one of its two
                    // buttons.
                    builder.setMessage("سوف تخسر جيمع إجاباتك")
                            .setCancelable(false)
                            .setPositiveButton("نعم", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // The positive button sets flags on the intent that started
                                    // this activity and then finishes it, which drops the answers
                                    // chosen so far.
                                    MakeTest.this.getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    MakeTest.this.finish();
                                }
                            })
                            .setNegativeButton("لا", new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    // The negative button only closes the dialog and keeps the
                                    // user on the questions.
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();


                    // Returning true consumes the back key, so the default handling that would
                    // finish the activity does not run.
                    return true;
            }

        }

        // Any other key, or a non-press action, gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills questionsids and answers with five fixed questions and returns the question texts
     * instead of storing them; Questionslabels is left untouched.
     */
    public String[] staticarray(){
        String[] questions = {"\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627 \u064a\u064e\u0639\u0652\u0645\u064f\u0631\u064f \u0645\u064e\u0633\u064e\u0627\u062c\u0650\u062f\u064e \u0627\u0644\u0644\u0651\u0647\u0650 \u0645\u064e\u0646\u0652 \u0622\u0645\u064e\u0646\u064e \u0628\u0650\u0627\u0644\u0644\u0651\u0647\u0650 \u0648\u064e\u0627\u0644\u0652\u064a\u064e\u0648\u0652\u0645\u0650 \u0627\u0644\u0622\u062e\u0650\u0631\u0650 \u0648\u064e\u0623\u064e\u0642\u064e\u0627\u0645\u064e \u0627\u0644\u0635\u0651\u064e\u0644\u0627\u064e\u0629\u064e \u0648\u064e\u0622\u062a\u064e\u0649 \u0627\u0644\u0632\u0651\u064e\u0643\u064e\u0627\u0629\u064e \u0648\u064e\u0644\u064e\u0645\u0652 \u064a\u064e\u062e\u0652\u0634\u064e \u0625\u0650\u0644\u0627\u0651\u064e \u0627\u0644\u0644\u0651\u0647\u064e \u0641\u064e\u0639\u064e\u0633\u064e\u0649 \u0623\u064f\u0648\u0652\u0644\u064e\u0626\u0650\u0643\u064e \u0623\u064e\u0646 \u064a\u064e\u0643\u064f\u0648\u0646\u064f\u0648\u0627\u0652 \u0645\u0650\u0646\u064e ......... ",
                "\u0625\u0650\u0646\u0651\u064e\u0645\u064e\u0627 \u0627\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u064f\u0648\u0646\u064e \u0627\u0644\u0651\u064e\u0630\u0650\u064a\u0646\u064e \u0625\u0650\u0630\u064e\u0627 \u0630\u064f\u0643\u0650\u0631\u064e \u0627\u0644\u0644\u0651\u0647\u064f \u0648\u064e\u062c\u0650\u0644\u064e\u062a\u0652 \u0642\u064f\u0644\u064f\u0648\u0628\u064f\u0647\u064f\u0645\u0652 \u0648\u064e\u0625\u0650\u0630\u064e\u0627 \u062a\u064f\u0644\u0650\u064a\u064e\u062a\u0652 \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650\u0645\u0652 \u0622\u064a\u064e\u0627\u062a\u064f\u0647\u064f \u0632\u064e\u0627\u062f\u064e\u062a\u0652\u0647\u064f\u0645\u0652......... \u0648\u064e\u0639\u064e\u0644\u064e\u0649 \u0631\u064e\u0628\u0651\u0650\u0647\u0650\u0645\u0652 \u064a\u064e\u062a\u064e\u0648\u064e\u0643\u0651\u064e\u0644\u064f\u0648\u0646\u064e(2) \u0627\u0644\u0651\u064e\u0630\u0650\u064a\u0646\u064e \u064a\u064f\u0642\u0650\u064a\u0645\u064f\u0648\u0646\u064e \u0627\u0644\u0635\u0651\u064e\u0644\u0627\u064e\u0629\u064e \u0648\u064e\u0645\u0650\u0645\u0651\u064e\u0627 \u0631\u064e\u0632\u064e\u0642\u0652\u0646\u064e\u0627\u0647\u064f\u0645\u0652 \u064a\u064f\u0646\u0641\u0650\u0642\u064f\u0648\u0646\u064e",
                "\u0648\u064e\u0627\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u064f\u0648\u0646\u064e \u0648\u064e\u0627\u0644\u0652\u0645\u064f\u0624\u0652\u0645\u0650\u0646\u064e\u0627\u062a\u064f \u0628\u064e\u0639\u0652\u0636\u064f\u0647\u064f\u0645\u0652 \u0623\u064e\u0648\u0652\u0644\u0650\u064a\u064e\u0627\u0621 \u0628\u064e\u0639\u0652\u0636\u064d \u064a\u064e\u0623\u0652\u0645\u064f\u0631\u064f\u0648\u0646\u064e \u0628\u0650\u0627\u0644\u0652\u0645\u064e\u0639\u0652\u0631\u064f\u0648\u0641\u0650 \u0648\u064e\u064a\u064e\u0646\u0652\u0647\u064e\u0648\u0652\u0646\u064e \u0639\u064e\u0646\u0650 \u0627\u0644\u0652\u0645\u064f\u0646\u0643\u064e\u0631\u0650 \u0648\u064e\u064a\u064f\u0642\u0650\u064a\u0645\u064f\u0648\u0646\u064e \u0627\u0644\u0635\u0651\u064e\u0644\u0627\u064e\u0629\u064e \u0648\u064e\u064a\u064f\u0624\u0652\u062a\u064f\u0648\u0646\u064e \u0627\u0644\u0632\u0651\u064e\u0643\u064e\u0627\u0629\u064e \u0648\u064e\u064a\u064f\u0637\u0650\u064a\u0639\u064f\u0648\u0646\u064e \u0627\u0644\u0644\u0651\u0647\u064e \u0648\u064e\u0631\u064e\u0633\u064f\u0648\u0644\u064e\u0647\u064f \u0623\u064f\u0648\u0652\u0644\u064e\u0626\u0650\u0643\u064e .... \u0627\u0644\u0644\u0651\u0647\u064f \u0625\u0650\u0646\u0651\u064e \u0627\u0644\u0644\u0651\u0647\u064e \u0639\u064e\u0632\u0650\u064a\u0632\u064c \u062d\u064e\u0643\u0650\u064a\u0645\u064c",
                "\u0639\u0646 \u0631\u0633\u0648\u0644 \u0627\u0644\u0644\u0647 \u0635\u0644\u0649 \u0627\u0644\u0644\u0647 \u0639\u0644\u064a\u0647 \u0648\u0622\u0644\u0647 \u0648\u0633\u0644\u0645\u00bb: \u0644\u0627 \u064a\u0632\u0627\u0644 \u0627\u0644\u0634\u064a\u0637\u0627\u0646..... \u0645\u0646 \u0627\u0644\u0645\u0624\u0645\u0646 \u0645\u0627 \u062d\u0627\u0641\u0638 \u0639\u0644\u0649 \u0627\u0644\u0635\u0644\u0648\u0627\u062a \u0627\u0644\u062e\u0645\u0633 \u0641\u0625\u0630\u0627 \u0636\u064a\u0639\u0647\u0646 \u062a\u062c\u0631\u0651\u0623 \u0639\u0644\u064a\u0647 \u0641\u0623\u062f\u062e\u0644\u0647 \u0641\u064a \u0627\u0644\u0639\u0638\u0627\u0626\u0645\u00ab.",
                "\u0628\u064a\u0646\u0645\u0627 \u0631\u0633\u0648\u0644 \u0627\u0644\u0644\u0647 \u0635\u0644\u0649 \u0627\u0644\u0644\u0647 \u0639\u0644\u064a\u0647 \u0648\u0622\u0644\u0647 \u0648\u0633\u0644\u0645 \u062c\u0627\u0644\u0633 \u0641\u064a \u0627\u0644\u0645\u0633\u062c\u062f \u0625\u0630 \u062f\u062e\u0644 \u0631\u062c\u0644 \u0641\u0642\u0627\u0645 \u064a\u0635\u0644\u064a \u0641\u0644\u0645 \u064a\u062a\u0645 \u0631\u0643\u0648\u0639\u0647 \u0648\u0644\u0627 \u0633\u062c\u0648\u062f\u064e\u0647 \u0641\u0642\u0627\u0644 \u0635\u0644\u0649 \u0627\u0644\u0644\u0647 \u0639\u0644\u064a\u0647 \u0648\u0622\u0644\u0647 \u0648\u0633\u0644\u0645 \u00bb: \u0646\u0642\u0631\u064c \u0643\u0646\u0642\u0631 \u0627\u0644\u063a\u0631\u0627\u0628 \u0644\u0626\u0646 \u0645\u0627\u062a \u0647\u0630\u0627 \u0648\u0647\u0643\u0630\u0627 \u0635\u0644\u0627\u062a\u0647 \u0644\u064a\u0645\u0648\u062a\u0646\u0651 \u0639\u0644\u0649 \u063a\u064a\u0631... \u00ab"};
        // Ids 29 to 33 line up by position with the five question strings and the five answer
        // rows.
        int []questionsid ={29, 30, 31, 32, 33};
        questionsids= questionsid;
        String answers[][]={{"\u0627\u0644\u0645\u0647\u062a\u062f\u064a\u0646","\u0627\u0644\u0641\u0627\u0626\u0632\u064a\u0646","\u0627\u0644\u0645\u0641\u0644\u062d\u064a\u0646"},
                {"\u0625\u064a\u0645\u0627\u0646\u0627\u064b","\u062a\u0633\u0644\u064a\u0645\u0627\u064b","\u064a\u0642\u064a\u0646\u0627\u064b"},
                {"\u0633\u064a\u0647\u062f\u064a\u0647\u0645","\u0633\u064a\u0631\u0632\u0642\u0647\u0645","\u0633\u064a\u0631\u062d\u0645\u0647\u0645"},
                {"\u0645\u062a\u0647\u064a\u0651\u0628\u0627\u064b","\u0630\u0639\u0631\u0627\u064b"},
                {"\u0634\u0631\u064a\u0639\u062a\u064a","\u062f\u064a\u0646\u064a","\u0645\u0644\u0651\u062a\u064a"}};
        // this.answers is needed because the local answers array hides the field of the same name.
        this.answers=answers;
        return questions;
    }
}
