/*
 * Overlays a message panel along the bottom of the screen, with up to two soft-key icons below it,
 * on top of a subclass's own screen. A subclass calls showMessage to lay out the text and pick a
 * style, calls paintPanel each frame, and calls dismiss to hide the panel again. panelStyle also
 * serves as the visible flag: paintPanel draws only while it is zero or above. Subclasses supply
 * update, paintContent and handleKey.
 */
package com.valroto.llk;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BaseScreen;
import unnamed.GameConfig;
import unnamed.ImageUtil;
import unnamed.TextPager;

public abstract class BottomDialog extends BaseScreen {
   protected int screenWidth = GameConfig.getInstance().getScreenWidth();
   protected int screenHeight = GameConfig.getInstance().getScreenHeight();
   public TextPager textPager = new TextPager();
   protected byte mode = 0;
   /**
    * -1 hides the panel. 1, 2 and any other non-negative value each pick a different pair of
    * soft-key icons in paintPanel.
    */
   private int panelStyle = -1;

   protected final void showMessage(String message, int style) {
      // Wraps at screenWidth - 10 because paintPanel later moves the origin to x 10, so the text
      // ends at the right screen edge. The 0,0 origin given here is replaced by setOrigin.
      this.textPager.layoutText(message, this.config.getFont(), 0, 0, this.screenWidth - 10, 100, 0);
      this.textPager.setAlignment(2);
      this.textPager.setColor(0);
      this.panelStyle = style;
   }

   protected final void paintPanel(Graphics g) {
      if (this.panelStyle >= 0) {
         BackgroundTiles.drawBackground(g);
         // The 100-pixel panel ends 20 pixels above the bottom, which leaves that strip for the
         // buttons. On a 320-pixel screen it spans y 200 to 299.
         int panelTop = this.screenHeight - 120;
         g.setColor(10279935);
         g.fillRoundRect(0, panelTop, this.screenWidth, 100, 20, 20);
         g.setColor(39621);
         g.drawRoundRect(0, panelTop, this.screenWidth - 1, 99, 20, 20);
         this.textPager.setColor(0);
         this.textPager.setOrigin(10, panelTop + 10);
         this.textPager.paint(g);
         // Style 1 shows only icon 1 on the right. Style 2 shows icons 0 and 1. Any other
         // non-negative style shows icons 3 and 4.
         if (this.panelStyle == 1) {
            this.drawButtons(g, (byte)-1, (byte)1);
         } else {
            if (this.panelStyle == 2) {
               this.drawButtons(g, (byte)0, (byte)1);
            } else {
               this.drawButtons(g, (byte)3, (byte)4);
            }
         }
      }
   }

   public final int getPanelStyle() {
      return this.panelStyle;
   }

   public final void dismiss() {
      this.panelStyle = -1;
      this.textPager.clear();
   }

   public final void drawButtons(Graphics g, byte leftIcon, byte rightIcon) {
      Image icons;
      int iconWidth = (icons = ImageUtil.loadImage("/bu.png")).getWidth();
      // the icon sheet holds nine icons stacked vertically
      int iconHeight = icons.getHeight() / 9;
      // The two indices are swapped before drawing so the icons trade sides when the soft keys are
      // reversed. An index of -1 leaves that side empty.
      if (this.config.isSoftKeysSwapped()) {
         byte swap = rightIcon;
         rightIcon = leftIcon;
         leftIcon = swap;
      }

      if (leftIcon != -1) {
         ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bt.png"), 0, this.screenHeight, 36);
         // The icon index picks a horizontal strip of the sheet, so index 3 starts at y = 3 *
         // iconHeight.
         ImageUtil.drawRegionAligned(g, icons, 0, iconHeight * leftIcon, iconWidth, iconHeight, 0, 8, this.screenHeight - 3 - iconHeight, 20);
      }

      if (rightIcon != -1) {
         ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bt.png"), this.screenWidth, this.screenHeight, 40);
         ImageUtil.drawRegionAligned(g, icons, 0, iconHeight * rightIcon, iconWidth, iconHeight, 0, this.screenWidth - iconWidth - 8, this.screenHeight - 3 - iconHeight, 20);
      }
   }

   public abstract void update();

   public abstract void paintContent(Graphics g);

   public abstract void handleKey(int key);
}
