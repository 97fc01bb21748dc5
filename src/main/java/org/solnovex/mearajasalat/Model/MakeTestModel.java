/*
 * Mirrors the nested JSON of the questions call: nodes holds a question total and a list of
 * labels, each label holds its questions, and each question holds its id, text and answer options.
 */
package org.solnovex.mearajasalat.Model;

import java.util.List;

/**
 * competition_questions.php: the questions of one competition, grouped under labels.
 */
public class MakeTestModel {
    private NodesBean nodes;

    public NodesBean getNodes() { return nodes; }

    public static class NodesBean {
        private int nbOfQuestions;
        private List<LabelsBean> labels;

        public int getNbOfQuestions() { return nbOfQuestions; }
        public List<LabelsBean> getLabels() { return labels; }
    }

    public static class LabelsBean {
        private String label;
        private List<QuestionsBean> questions;

        public String getLabel() { return label; }
        public List<QuestionsBean> getQuestions() { return questions; }
    }

    public static class QuestionsBean {
        private int id;
        private String question;
        /**
         * The options, in the order the test screen lists them as radio buttons; in the tests,
         * questions have two or three options each.
         */
        private List<String> answer;

        public int getId() { return id; }
        public String getQuestion() { return question; }
        public List<String> getAnswer() { return answer; }
    }
}
