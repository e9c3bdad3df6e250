package ellera;

/**
 * Simulates multiple inheritance for the frame classes
 * <p>
 */
interface  MframeInterface  {

/**
 * the maximum number of pages that can be added to a Mframe
 */
    static final int MAXPANEL=24;

    static final long serialVersionUID = 255102220001l;

 /**
  * Callback method to be redefined for the specific application.
  *
  */
    public void doButton(Object source);
    public void doCheckBox(Object source);
    public void doComboBox(Object source);
    public void doDfield(Object source);
    public void doList(Object source);
    public void doNfield(Object source);
    public void doISfield(Object source);
    public void doMarea(Object source);
    public void doMformat(Object source);
    public void doMtable(Object source);
    public void doMtime(Object source);
    public void doMYfield(Object source);
    public void doPassword(Object source);
    public void doRadioButton(Object source);
    public void doTab(Object source);
    public void doTextField(Object source);
    public void doTfield(Object source);
    public void doToolBar(Object source);
    public void doYMfield(Object source);
    public void doMenu(int id);

    /**
     * Mformat.signalUpdate walks up to the first MframeInterface parent and reports changes
     * through getWindow().doMformat.
     */
    public  Mwindow getWindow();
    public  MController getController();

} // MframeInterface
