/*
 * Plain data holder for one tag entry: selected starts true, and the other fields stay null until
 * assigned.
 */
package app.model;

import java.util.ArrayList;

public class TagItem {
    public String key;
    public String text;
    public String label;
    public String icon;
    public String hint;
    public String color;
    public ArrayList<String> tags;
    public boolean selected = true;
}
