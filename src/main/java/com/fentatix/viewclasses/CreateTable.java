/*
 * Builds Android TableRow views for a grid: header rows on a head_text background, data rows on a
 * cell_shape background, optionally led by a caller-supplied CheckBox, plus a modal OK dialog.
 * Each public row builder creates a fresh row and appends one TextView per string in argument
 * order, so the on-screen column order equals the parameter order. Two private helpers do the same
 * job and differ only in padding and parameter order. The four-column builders use the (String,
 * TableRow, TextView) form with wider side padding, and the seven- and eight-column builders use
 * the other form with 5 pixels on every side.
 */
package com.fentatix.viewclasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.fentatix.pune.R;

public class CreateTable {


	/**
	 * Seven-column header. The returned row is not attached to anything, so the caller must add it
	 * to its table.
	 */
	public TableRow addHeadRowInTable(Context ctx, String viewData1, String viewData2, String viewData3, String viewData4, String viewData5, String viewData6, String viewData7)
	{
		TableRow trHead = new TableRow(ctx);

		trHead.setPadding(0, 0, 0, 0);
		
		// The head_text drawable set two steps later replaces this gray as the row background.
		trHead.setBackgroundColor(Color.GRAY);
		trHead.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		trHead.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.head_text));
	
		
		
		addTextView(trHead, new TextView(ctx), viewData1);
		addTextView(trHead, new TextView(ctx), viewData2);
		addTextView(trHead, new TextView(ctx), viewData3);
		addTextView(trHead, new TextView(ctx), viewData4);
		addTextView(trHead, new TextView(ctx), viewData5);
		addTextView(trHead, new TextView(ctx), viewData6);
		addTextView(trHead, new TextView(ctx), viewData7);
		
		return trHead;
		
	}
	
	/**
	 * Same as the seven-column header, with an eighth cell appended last.
	 */
	public TableRow addHeadRowInTable(Context ctx, String viewData1, String viewData2, String viewData3, String viewData4, String viewData5, String viewData6, String viewData7,String viewData8)
	{
		TableRow trHead = new TableRow(ctx);

		trHead.setPadding(0, 0, 0, 0);
		
		trHead.setBackgroundColor(Color.GRAY);
		trHead.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		trHead.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.head_text));
	
		
		
		addTextView(trHead, new TextView(ctx), viewData1);
		addTextView(trHead, new TextView(ctx), viewData2);
		addTextView(trHead, new TextView(ctx), viewData3);
		addTextView(trHead, new TextView(ctx), viewData4);
		addTextView(trHead, new TextView(ctx), viewData5);
		addTextView(trHead, new TextView(ctx), viewData6);
		addTextView(trHead, new TextView(ctx), viewData7);
		addTextView(trHead, new TextView(ctx), viewData8);
		return trHead;
		
	}

	/**
	 * Four-column header built with the wider-padded helper, so it shares padding with the
	 * four-column data rows.
	 */
	public TableRow addHeadRowInTable(Context ctx, String viewData1, String viewData2, String viewData3, String viewData4)
	{
		TableRow trHead = new TableRow(ctx);

		trHead.setPadding(0, 0, 0, 0);
		
		trHead.setBackgroundColor(Color.GRAY);
		trHead.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		trHead.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.head_text));
	
		
		addTextView(viewData1, trHead, new TextView(ctx));
		addTextView(viewData2, trHead, new TextView(ctx));
		addTextView(viewData3, trHead, new TextView(ctx)); 
		addTextView(viewData4, trHead, new TextView(ctx)); 
	    
		return trHead;
	}

	

	/**
	 * Seven plain text cells on the cell_shape background, matching the seven-column header in
	 * count and padding.
	 */
	public TableRow addRowInTable(Context ctx, String viewData1, String viewData2, String viewData3, String viewData4, String viewData5, String viewData6, String viewData7)
	{
		TableRow tr = new TableRow(ctx);
		
		tr.setPadding(0, 0, 0, 0);
		
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		tr.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.cell_shape));

		
		addTextView(tr, new TextView(ctx), viewData1);
		addTextView(tr, new TextView(ctx), viewData2);
		addTextView(tr, new TextView(ctx), viewData3);
		addTextView(tr, new TextView(ctx), viewData4);
		addTextView(tr, new TextView(ctx), viewData5);
		addTextView(tr, new TextView(ctx), viewData6);
		addTextView(tr, new TextView(ctx), viewData7);
		
		return tr;
		
	}

	
	 /**
	  * The CheckBox becomes column one, which shifts the six strings to columns two to seven so
	  * the row still has seven columns. An Android view can have only one parent, so passing a
	  * CheckBox that already sits in another row makes addView throw IllegalStateException. Each
	  * row needs its own instance.
	  */
	 public TableRow addRowInTable(Context ctx, CheckBox cb, String viewData1, String viewData2, String viewData3, String viewData4, String viewData5, String viewData6)
	 {
		 
			TableRow tr = new TableRow(ctx);
			
			tr.setPadding(0, 0, 0, 0);
			
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			tr.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.cell_shape));
			
			// First Column
			addCheckbox(tr, cb);
			
			addTextView(tr, new TextView(ctx), viewData1);
			addTextView(tr, new TextView(ctx), viewData2);
			addTextView(tr, new TextView(ctx), viewData3);
		    addTextView(tr, new TextView(ctx), viewData4);
			addTextView(tr, new TextView(ctx), viewData5);
			addTextView(tr, new TextView(ctx), viewData6);
		    
			
			return tr;
	 }
	 
	 
	 /**
	  * A checkbox plus seven text cells gives eight columns in all, pairing with the eight-column
	  * header.
	  */
	 public TableRow addRowInTable(Context ctx, CheckBox cb, String viewData1, String viewData2, String viewData3, String viewData4, String viewData5, String viewData6, String viewData7)
	 {
		 
			TableRow tr = new TableRow(ctx);
			
			tr.setPadding(0, 0, 0, 0);
			
			tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			tr.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.cell_shape));
			
			// First Column
			addCheckbox(tr, cb);
			
			addTextView(tr, new TextView(ctx), viewData1);
			addTextView(tr, new TextView(ctx), viewData2);
			addTextView(tr, new TextView(ctx), viewData3);
		    addTextView(tr, new TextView(ctx), viewData4);
			addTextView(tr, new TextView(ctx), viewData5);
			addTextView(tr, new TextView(ctx), viewData6);
			addTextView(tr, new TextView(ctx), viewData7);
			
			
			return tr;
	 }
	 
	 
	/**
	 * Four text cells with 9 pixels of padding on the left, 10 on the right and 5 above and below,
	 * matching the four-column header.
	 */
	public TableRow addRowInTable(Context ctx, String viewData1, String viewData2, String viewData3, String viewData4)
	 {
		TableRow tr = new TableRow(ctx);
			
		tr.setPadding(0, 0, 0, 0);
		
		tr.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		tr.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.cell_shape));
		
	
		
		addTextView(viewData1, tr, new TextView(ctx));
		addTextView(viewData2, tr, new TextView(ctx));
		addTextView(viewData3, tr, new TextView(ctx));
		addTextView(viewData4, tr, new TextView(ctx));
	    
		return tr;
	 }

	
	/**
	 * Sets text, wrap-content size, black color and 5-pixel padding on all sides, then appends the
	 * cell to the end of the row.
	 */
	private void addTextView(TableRow tr, TextView t, String viewdata)
	{
		
		t.setText(viewdata);
		
		t.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		t.setTextColor(Color.BLACK);
		
		t.setPadding(5, 5, 5, 5);
	
		tr.addView(t);
	}
	


	/**
	 * Differs from the other helper only in argument order and in its 9-pixel left and 10-pixel
	 * right padding.
	 */
	private void addTextView(String viewdata, TableRow tr, TextView t)
	{
		
		t.setText(viewdata);
		
		t.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		t.setTextColor(Color.BLACK);
		
		t.setPadding(9, 5, 10, 5);
	
		tr.addView(t);
	}

	
	/**
	 * Public so callers can add a checkbox to rows they build themselves. It gets the same
	 * wrap-content size and 5-pixel padding as the narrow text cells.
	 */
	public void addCheckbox(TableRow tr, CheckBox cb)
	{
		TableRow.LayoutParams ly = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cb.setPadding(5, 5, 5, 5);
	
		cb.setLayoutParams(ly);
		
		tr.addView(cb);
	}
	

	 /**
	  * setCancelable(false) stops the back key from closing the dialog, so only OK dismisses it.
	  * The empty listener adds nothing beyond that dismissal, and show returns at once without
	  * waiting for the click.
	  */
	 public void showAlertBOX(String errorMessage, Context ctx)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(errorMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}

}
