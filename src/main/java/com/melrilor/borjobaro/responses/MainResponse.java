/*
 * Generic reply envelope from the web service. It holds status and code numbers, a title and text
 * for display, a help string, and the payload in DataResult.
 */
package com.melrilor.borjobaro.responses;

//Borjobaro web service class for Main Response
public class MainResponse {


    //region GET SET
    private int Status;
    private int Code;
    private String Title;
    private String Text;
    /**
     * Typed only as Object, so callers must cast or convert it to the concrete response type they
     * expect; nothing here records which type that is.
     */
    private Object DataResult;
    private String Help;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public Object getDataResult() {
        return DataResult;
    }

    public void setDataResult(Object dataResult) {
        DataResult = dataResult;
    }

    public String getHelp() {
        return Help;
    }

    public void setHelp(String help) {
        Help = help;
    }

    //endregion
}
