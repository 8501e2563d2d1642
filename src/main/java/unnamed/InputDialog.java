package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The text entry of the game centre (AppActivator.getInputDialog()): a form with one or two text
 * fields. OK shows the game centre's canvas again and has its loop call
 * owner.handleInput(dialog, action) with the action given to open; Cancel only goes back.
 */
public final class InputDialog extends Form implements javax.microedition.lcdui.CommandListener {
   public InputListener owner;
   public int action;
   private TextField textBox = new TextField("", "", 200, TextField.ANY);
   private TextField secondTextBox = new TextField("", "", 200, TextField.ANY);
   private Command ok = new Command("确定", Command.OK, 1);
   private Command cancel = new Command("取消", Command.BACK, 1);

   public InputDialog() {
      super("");
      this.addCommand(this.ok);
      this.addCommand(this.cancel);
      this.setCommandListener(this);
   }

   /**
    * Shows the dialog with a field labelled label holding text, and a second one when secondLabel
    * is not null; constraints are the first field's TextField constraints.
    */
   public void open(String title, String label, String text, String secondLabel, String secondText, int constraints, int action) {
      this.action = action;
      this.setTitle(title);
      this.deleteAll();
      this.textBox.setLabel(label);
      this.textBox.setConstraints(constraints);
      this.textBox.setString(text);
      this.append(this.textBox);
      if(secondLabel != null) {
         this.secondTextBox.setLabel(secondLabel);
         this.secondTextBox.setString(secondText);
         this.append(this.secondTextBox);
      }
      Display.getDisplay(AppActivator.midlet).setCurrent(this);
   }

   public TextField getTextBox() {
      return this.textBox;
   }

   public TextField getSecondTextBox() {
      return this.secondTextBox;
   }

   public void commandAction(Command command, Displayable displayable) {
      if(command == this.ok) {
         DisplayThread.pendingText = this.textBox.getString();
      }
      Display.getDisplay(AppActivator.midlet).setCurrent(AppActivator.displayThread);
   }
}
