/*
 * Mutable bean of a question's id, its text and its list of DetailInfo answers.
 */
package myproject.com.oys.Fragment;

import java.util.ArrayList;

/**
 * A FAQ question, with its answers as the group's children.
 */
public class HeaderInfo {
    private int id;
    private String name;
    /**
     * Starts empty rather than null; getAnswerList returns this same list, so callers add answers
     * to it directly.
     */
    private ArrayList<DetailInfo> answerList = new ArrayList<DetailInfo>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<DetailInfo> getAnswerList() {
        return answerList;
    }

    /**
     * Keeps the passed reference itself, so later changes to the caller's list show here too.
     */
    public void setAnswerList(ArrayList<DetailInfo> answerList) {
        this.answerList = answerList;
    }
}
