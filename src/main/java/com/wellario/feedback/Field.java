package com.wellario.feedback;

import java.util.List;
import java.util.Map;

/** One form field: its label, type, value and, for lists, its choices. */
public class Field {
    public String name;
    public String rawValue;
    public String label;
    /** "yes" or "no" */
    public String required;
    public String type;
    public String value;
    public String url;
    public String description;
    public List choices;
    public List choiceValues;
    public Map choiceGroups;
    public Map choiceValueGroups;
    public Object selectedGroup;

    public Field(String name) {
        this.name = name;
    }

    public List getChoiceList() {
        return choices;
    }

    public Map getChoiceGroupMap() {
        return choiceGroups;
    }
}
