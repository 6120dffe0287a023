/*
 * Serializable bean for one survey question: its id, the id of the survey it belongs to, the
 * question text and its list of ChoiceBean entries.
 */
package com.garlario.parent.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问题
 */
public class QuestionBean implements Serializable {
    /**
     * Primitive ints default to 0, so an unset id or survey id reads as 0 rather than null.
     */
    private int Id;
    private int SurveyId;

    private String Question;
    private ArrayList<ChoiceBean> SurveyChoiceList;


    public int getId(){
        return Id;
    }

    public void setId(int id){
        Id = id;
    }

    public int getSurveyId(){
        return SurveyId;
    }

    public void setSurveyId(int surveyId){
        SurveyId = surveyId;
    }

    public String getQuestion(){
        return Question;
    }

    public void setQuestion(String question){
        Question = question;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in the bean; it is null
     * until set.
     */
    public ArrayList<ChoiceBean> getSurveyChoiceList(){
        return SurveyChoiceList;
    }

    public void setSurveyChoiceList(ArrayList<ChoiceBean> surveyChoiceList){
        SurveyChoiceList = surveyChoiceList;
    }
}
