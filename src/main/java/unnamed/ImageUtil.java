/*
 * Helps load and draw images. Loads go through a cache keyed by path; when the config marks images
 * as encrypted, the resource is first XOR-decoded with a 4-byte key. The drawing helpers choose,
 * from the config's clip-drawing flag, between clipping a whole-image draw and calling
 * Graphics.drawRegion, and drawNumber uses them to draw digits cut from a strip image. The class
 * also holds a shared Random and a small system font.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
	private static Random random;
	public static final Font smallFont;
	private static final Hashtable imageCache;
	/**
	 * Scratch slot for the image being loaded; loadImageCached writes it and returns it.
	 */
	private static Image currentImage;

	static {
		ImageUtil.random = new Random();
		smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		imageCache = new Hashtable(2);
		ImageUtil.currentImage = null;
	}

	/**
	 * Returns a value from min to max inclusive; the abs of the remainder keeps the result
	 * non-negative. Example: min 2 and max 5 take a remainder mod 4, which gives 2 to 5.
	 */
	public static int randomInt(final int min, final int max) {
		if (min < 0 || max < 0 || min > max) {
			new IllegalArgumentException();
		}
		if (min == max) {
			return min;
		}
		return Math.abs(ImageUtil.random.nextInt() % (max - min + 1)) + min;
	}

	/**
	 * On the clip path the top-left corner is computed from the anchor; unlisted anchors, such as
	 * 0 or TOP|LEFT, leave x and y as the corner.
	 */
	public static void drawRegionAligned(final Graphics graphics, final Image image, final int srcX, final int srcY, final int width, final int height, final int transform, final int x, final int y, final int anchor) {
		if (GameConfig.getInstance().isClipDrawing()) {
			// Draws the region by clipping the whole image instead of using drawRegion
			final int clipX = graphics.getClipX();
			final int clipY = graphics.getClipY();
			final int clipWidth = graphics.getClipWidth();
			final int clipHeight = graphics.getClipHeight();
			int drawX = x;
			int drawY = y;
			// Cases are MIDP anchor sums. Example: 3 is HCENTER|VCENTER, so width 20 and height 10
			// at (100, 50) start the region at (90, 45).
			switch (anchor) {
				case 3: {
					drawX -= width / 2;
					drawY -= height / 2;
					break;
				}
				case 6: {
					drawY -= height / 2;
					break;
				}
				case 10: {
					drawX -= width;
					drawY -= height / 2;
					break;
				}
				case 17: {
					drawX -= width / 2;
					break;
				}
				case 24: {
					drawX -= width;
					break;
				}
				case 33: {
					drawX -= width / 2;
					drawY -= height;
					break;
				}
				case 36: {
					drawY -= height;
					break;
				}
				case 40: {
					drawX -= width;
					drawY -= height;
					break;
				}
				default: {
					break;
				}
			}
			graphics.setClip(drawX, drawY, width, height);
			// Offsetting by srcX and srcY puts the wanted region under the clip; the caller's clip
			// is restored afterwards.
			graphics.drawImage(image, drawX - srcX, drawY - srcY, 0);
			graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		} else {
			graphics.drawRegion(image, srcX, srcY, width, height, 0, x, y, anchor);
		}
	}

	/**
	 * With clip drawing on this uses drawImage; otherwise it uses drawRegion over the whole image.
	 */
	public static void drawImageOrRegion(final Graphics graphics, final Image image, final int x, final int y, final int anchor) {
		if (GameConfig.getInstance().isClipDrawing()) {
			graphics.drawImage(image, x, y, anchor);
		} else {
			graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
		}
	}

	/**
	 * Reads the resource one byte at a time until end of stream; a read failure becomes a
	 * RuntimeException that carries the path.
	 */
	private static byte[] readResource(final String str) {
		final InputStream resourceAsStream = str.getClass().getResourceAsStream(str);
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int read;
		while (true) {
			try {
				while ((read = resourceAsStream.read()) >= 0) {
					byteArrayOutputStream.write(read);
				}
			} catch (IOException ex) {
				throw new RuntimeException("[" + str + "]没找到" + ex.getMessage());
			}
			break;
		}
		return byteArrayOutputStream.toByteArray();
	}

	public static final Image loadImage(final String s) {
		return loadImageCached(imageCache, s, GameConfig.getInstance().isImagesEncrypted());
	}

	private static Image loadImageCached(final Hashtable hashtable, final String s, final boolean encrypted) {
		// A cache hit returns at once. An unencrypted image that fails to load prints the path,
		// caches nothing and returns null, so a later call tries again.
		if ((ImageUtil.currentImage = (Image) hashtable.get(s)) == null) {
			if (encrypted) {
				// The first four bytes are the XOR key for the rest of the file
				final byte[] data = readResource(s);
				final byte[] key = new byte[4];
				System.arraycopy(data, 0, key, 0, key.length);
				final int offset = 4;
				final int payloadLength = data.length - offset;
				final int keyLength = key.length;
				// Example: a 10-byte resource has 6 payload bytes, which make one full 4-byte
				// block and a remainder of 2 that uses key bytes 0 and 1.
				final int blocks = payloadLength / keyLength;
				final int remainder = payloadLength % keyLength;
				for (int i = 0; i < blocks; ++i) {
					for (int j = 0; j < keyLength; ++j) {
						data[offset + i * keyLength + j] ^= key[j];
					}
				}
				if (remainder > 0) {
					for (int k = 0; k < remainder; ++k) {
						data[offset + blocks * keyLength + k] ^= key[k];
					}
				}
				// The image is decoded from the bytes after the key.
				ImageUtil.currentImage = Image.createImage(data, key.length, data.length - key.length);
				hashtable.put(s, ImageUtil.currentImage);
				if (ImageUtil.currentImage == null) {
					try {
						ImageUtil.currentImage = Image.createImage(s);
					} catch (IOException ex) {
						System.out.println("找不到文件[" + s + "]");
					}
					hashtable.put(s, ImageUtil.currentImage);
				}
			} else {
				try {
					ImageUtil.currentImage = Image.createImage(s);
					hashtable.put(s, ImageUtil.currentImage);
				} catch (IOException ex2) {
					System.out.println("找不到文件[" + s + "]");
				}
			}
		}
		return ImageUtil.currentImage;
	}

	public static final void clearImageCache() {
		if (ImageUtil.imageCache != null) {
			ImageUtil.imageCache.clear();
		}
	}

	public static final boolean hasFlag(final int flags, final int mask) {
		return (flags & mask) != 0x0;
	}

	public static final void clearScreen(final Graphics graphics, final int color) {
		graphics.setColor(0);
		graphics.setClip(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
		graphics.fillRect(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
	}

	/**
	 * Digits come from a strip of 10 equal columns, or 11 when signed, and index 10 stands for the
	 * minus sign. Example: -42 gives entries [10, 4, 2]; when unsigned, 10 mod 10 draws that sign
	 * as a 0.
	 */
	public static final void drawNumber(final Graphics graphics, final Image image, final boolean signed, final int value, final int x, final int y, final int anchor) {
		int[] numberArray = null;
		int i;
		if (value < 0) {
			int remaining = -value;
			numberArray = new int[String.valueOf(remaining).toCharArray().length + 1];
			numberArray[0] = 10;
			i = numberArray.length - 1;
			while (i > 0) {
				numberArray[i] = remaining % 10;
				remaining /= 10;
				--i;
			}
		} else {
			int remaining = value;
			numberArray = new int[String.valueOf(remaining).toCharArray().length];
			i = numberArray.length - 1;
			while (i >= 0) {
				numberArray[i] = remaining % 10;
				remaining /= 10;
				--i;
			}
		}
		final int columns = signed ? 11 : 10;
		final int digitWidth = image.getWidth() / columns;
		final int height = image.getHeight();
		int drawX = x;
		int drawY = y;
		// Only the HCENTER, RIGHT, BOTTOM and VCENTER bits shift the start; with any other anchor,
		// x and y are the top-left corner.
		if ((anchor & 0x1) != 0x0) {
			drawX -= digitWidth * numberArray.length >> 1;
		} else if ((anchor & 0x8) != 0x0) {
			drawX -= digitWidth * numberArray.length;
		}
		if ((anchor & 0x20) != 0x0) {
			drawY -= height;
		} else if ((anchor & 0x2) != 0x0) {
			drawY -= height >> 1;
		}
		for (i = 0; i < numberArray.length; ++i) {
			numberArray[i] %= columns;
			drawRegionAligned(graphics, image, digitWidth * numberArray[i], 0, digitWidth, height, 0, drawX, drawY, 0);
			// Digits are drawn left to right, each one column width apart.
			drawX += digitWidth;
		}
	}
}
