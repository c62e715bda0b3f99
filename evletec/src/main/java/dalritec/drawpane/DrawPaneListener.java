package dalritec.drawpane;

/**
 * Receives change notices. DrawPaneImage sends "undofinish" and "redofinish" with itself as param.
 */
public interface DrawPaneListener {
    // This method is called to notify subscribers of some change from
    // the object.
    public void changeFired(String action, Object param);
}
