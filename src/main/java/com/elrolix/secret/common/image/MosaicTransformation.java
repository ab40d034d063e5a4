/*
 * Pixelates a bitmap for Picasso by splitting it into square cells of cellSize pixels. Each cell's
 * alpha, red, green and blue are averaged, and the whole cell is painted with that average into a
 * new ARGB_8888 bitmap. transform checks the input, allocates the output and recycles the source.
 * mosaic walks the grid column by column, using narrower strips along the right and bottom edges
 * when the size is not a multiple of cellSize.
 */
package com.elrolix.secret.common.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

public class MosaicTransformation implements Transformation {

	private int cellSize; // 每块马赛克的大小，值越大，马赛克越大

	public MosaicTransformation(int size) {
		this.cellSize = size;
	}

	@Override
	public Bitmap transform(Bitmap sourceBitmap) {
		// Null, empty or already recycled input yields null instead of a bitmap.
		if (sourceBitmap == null || sourceBitmap.getWidth() == 0 || sourceBitmap.getHeight() == 0 || sourceBitmap.isRecycled()) {
			return null;
		}

		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mosaic(sourceBitmap, dstBitmap, cellSize);
		sourceBitmap.recycle();
		return dstBitmap;
	}

	/**
	 * 对图片进行马赛克处理
	 *
	 * @param srcBmp     源文件
	 * @param targetBmp  目标文件
	 * @param cellSize   每个马赛克作用区域的大小
	 */
	private static void mosaic(Bitmap srcBmp, Bitmap targetBmp,int cellSize) {
		int width = srcBmp.getWidth();
		int height = srcBmp.getHeight();
		int columnCount = width/cellSize;
		int rowCount = height/cellSize;
		int[] tempPixels= new int[cellSize*cellSize];
		// Both loops run to columnCount and rowCount inclusive so they reach the leftover edge
		// strips; e.g. width 10 and cellSize 4 give columns 0 and 1 of 4 pixels and column 2 of 2
		// pixels.
		for (int column = 0; column <= columnCount; column++) {
			for (int row = 0; row <= rowCount; row++) {
				// Edge cases shrink length, and reads and writes use the region width as stride,
				// so the real pixels sit packed at the start of tempPixels.
				int length = tempPixels.length;//每个区域的大小
				// 位图右边的边界处理
				int rightState = 0;
				if (column == columnCount && row != rowCount) {
					length = (width - cellSize * column) * cellSize;
					//如果马赛克横向上作用区域不大于0 ，直接跳出此次循环
					if (length == 0) {
						// A zero-width right strip means the width divides evenly; this is the
						// last column, so breaking the row loop ends the work.
						break;
					}
					rightState = 1;
					srcBmp.getPixels(tempPixels, 0, width - cellSize * column, column*cellSize, row * cellSize, width - cellSize * column, cellSize);
				// 底部的边界处理
				} else if(column != columnCount && row == rowCount) {
					length = (height - row * cellSize) * cellSize;
					//如果马赛克纵向上作用区域不大于0 ，直接跳出此次循环
					if (length == 0) {
						// Likewise for the bottom: row == rowCount is the last row, so the break
						// only ends this column.
						break;
					}
					rightState = 2;
					srcBmp.getPixels(tempPixels, 0, cellSize, column*cellSize, row * cellSize, cellSize, height - row * cellSize);
				// 位图右边界和图片边界的特殊处理
				} else if (column == columnCount && row == rowCount) {
					length = (width - cellSize * column) * (height - row * cellSize);
					//如果马赛克作用区域横向和纵向上的乘积不大于0 ，直接跳出此次循环
					if (length == 0) {
						break;
					}
					rightState = 3;
					srcBmp.getPixels(tempPixels, 0, width - column*cellSize, column*cellSize, row * cellSize, width - column*cellSize, height - row * cellSize);
				} else {
					srcBmp.getPixels(tempPixels, 0, cellSize, column*cellSize, row * cellSize, cellSize, cellSize);
				}

				//平均颜色值
				int redSum = 0, greenSum = 0, blueSum = 0, alphaSum = 0;
				for(int i=0; i < length; i++) {
					redSum += Color.red(tempPixels[i]);
					greenSum += Color.green(tempPixels[i]);
					blueSum += Color.blue(tempPixels[i]);
					alphaSum += Color.alpha(tempPixels[i]);
				}
				// Integer division truncates each average; e.g. reds of 10 and 13 over two pixels
				// give 11.
				int tempColor=Color.argb(alphaSum/length,redSum/length,greenSum/length,blueSum/length);

				//给数组中的颜色值赋值
				for(int i=0;i<length; i++) {
					tempPixels[i] = tempColor;
				}
				if (rightState == 1) {
					targetBmp.setPixels(tempPixels, 0, width - cellSize * column, column*cellSize, row * cellSize, width -  cellSize * column, cellSize);
				} else if (rightState == 2) {
					targetBmp.setPixels(tempPixels, 0, cellSize, column*cellSize, row * cellSize, cellSize, height -  row * cellSize);
				} else if(rightState == 3) {
					targetBmp.setPixels(tempPixels, 0, width - column*cellSize, column*cellSize, row * cellSize, width - column*cellSize, height -  row * cellSize);
				} else {
					targetBmp.setPixels(tempPixels ,0, cellSize, column*cellSize, row * cellSize, cellSize, cellSize);
				}
			}
		}
	}

	@Override
	public String key() {
		return "mosaic";
	}
}
