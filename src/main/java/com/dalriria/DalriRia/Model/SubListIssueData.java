/*
 * Plain mutable holder pairing a parent issue with one of its sub-issues, each as a text plus an
 * int id, with getters and setters that store and return values unchanged.
 */
package com.dalriria.DalriRia.Model;

public class SubListIssueData {
    /**
     * Both int ids default to 0 until set, while the two strings default to null.
     */
    private int parentId;
    private String parentIssue,subIssue;
    private int subIssueId;

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentIssue() {
        return parentIssue;
    }

    public void setParentIssue(String parentIssue) {
        this.parentIssue = parentIssue;
    }

    public String getSubIssue() {
        return subIssue;
    }

    public void setSubIssue(String subIssue) {
        this.subIssue = subIssue;
    }

    public int getSubIssueId() {
        return subIssueId;
    }

    public void setSubIssueId(int subIssueId) {
        this.subIssueId = subIssueId;
    }
}
