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
   protected GameConfig config2 = GameConfig.getInstance();
   public TextPager textView2 = new TextPager();
   protected byte mode = 0;
   private int stage = -1;

   protected final void showMessage(String message, int style) {
      this.textView2.layoutText(message, this.config2.getFont(), 0, 0, this.screenWidth - 10, 100, 0);
      this.textView2.setAlignment(2);
      this.textView2.setColor(0);
      this.stage = style;
   }

   protected final void paintPanel(Graphics g) {
      if (this.stage >= 0) {
         BackgroundTiles.drawBackground(g);
         int panelTop = this.screenHeight - 120;
         g.setColor(10279935);
         g.fillRoundRect(0, panelTop, this.screenWidth, 100, 20, 20);
         g.setColor(39621);
         g.drawRoundRect(0, panelTop, this.screenWidth - 1, 99, 20, 20);
         this.textView2.setColor(0);
         this.textView2.setOrigin(10, panelTop + 10);
         this.textView2.paint(g);
         if (this.stage == 1) {
            this.drawButtons(g, (byte)-1, (byte)1);
         } else {
            if (this.stage == 2) {
               this.drawButtons(g, (byte)0, (byte)1);
            } else {
               this.drawButtons(g, (byte)3, (byte)4);
            }
         }
      }
   }

   public final int getStage() {
      return this.stage;
   }

   public final void dismiss() {
      this.stage = -1;
      this.textView2.clear();
   }

   public final void drawButtons(Graphics g, byte leftIcon, byte rightIcon) {
      Image icons;
      int iconWidth = (icons = ImageUtil.loadImage("/bu.png")).getWidth();
      // the icon sheet holds nine icons stacked vertically
      int iconHeight = icons.getHeight() / 9;
      if (this.config2.isSoftKeysSwapped()) {
         byte swap = rightIcon;
         rightIcon = leftIcon;
         leftIcon = swap;
      }

      if (leftIcon != -1) {
         ImageUtil.drawImageOrRegion(g, ImageUtil.loadImage("/bt.png"), 0, this.screenHeight, 36);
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
