package com.ralralio.homecontroller.commonquestion.bean;

/**
 * One fixed FAQ entry: its id, the question shown in the list and its answer.
 */
public class FAQBean {
    private String id;
    private String title;
    private String answer;

    public FAQBean(String id, String title, String answer) {
        this.id = id;
        this.title = title;
        this.answer = answer;
    }

    public String getTitle() {
        return title;
    }
}
