/*
 * Holds one wallpaper's format, source, title, size and pixel dimensions as a mutable object, set
 * by a constructor or setters and read back as stored by the getters.
 */
package model;

public class Wallpaper {

    private String Format;
    private String Source;
    private String Title;
    private long imgSize;
    private int resWidth;
    private int resHeight;

    /**
     * Format and source start null but title starts as an empty string, so getTitle returns ""
     * rather than null until setTitle is called.
     */
    public Wallpaper(){

        Format = null;
        Source = null;
        Title = "";
        imgSize = 0;
        resWidth = 0;
        resHeight = 0;

    }

    /**
     * Stores each argument exactly as given, with no checks on null, negative or zero values.
     */
    public Wallpaper(String Format, String Source, String Title, long imgSize, int resWidth, int resHeight){

        this.Format = Format;
        this.Source = Source;
        this.Title = Title;
        this.imgSize = imgSize;
        this.resWidth = resWidth;
        this.resHeight = resHeight;

    }

    //Setters
    public void setFormat(String f){this.Format = f;}
    public void setSource(String s){this.Source = s;}
    public void setTitle(String t){this.Title = t;}
    /**
     * The size, width and height accessors read and write imgSize, resWidth and resHeight, whose
     * names differ from the methods.
     */
    public void setSize(long size){this.imgSize = size;}
    public void setWidth(int w){this.resWidth = w;}
    public void setHeight(int h){this.resHeight = h;}

    //Getters
    public String getFormat(){return this.Format;}
    public String getSource(){return this.Source;}
    public String getTitle(){return this.Title;}
    public long getSize(){return this.imgSize;}
    public int getWidth(){return this.resWidth;}
    public int getHeight(){return this.resHeight;}

}
