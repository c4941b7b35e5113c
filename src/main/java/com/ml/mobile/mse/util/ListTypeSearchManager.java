/*
 * Shows the current search page in an LCDUI List and keeps the chosen results in a Hashtable keyed
 * by result key, which lasts across page changes. The list type given by the subclass decides the
 * behaviour: EXCLUSIVE and IMPLICIT lists keep only the current selection, while MULTIPLE lists
 * keep checked results from every page. createResultsDisplayable creates the list and ticker
 * lazily, so it must run before the other methods that use them. select hands back the collected
 * results and resets all state.
 */
package com.ml.mobile.mse.util;

import com.ml.lang.search.Result;
import com.ml.mobile.mse.DataProvider;
import com.ml.mobile.mse.SearchEngineLoader;
import com.ml.mobile.mse.SearchManager;
import com.ml.mobile.util.Application;
import com.ml.mobile.util.Util;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

public abstract class ListTypeSearchManager extends SearchManager
{
	/**
	 * SUMMARY opens a form with the summary lines of the selected result, and BACK leaves that
	 * form.
	 */
	protected static final Command SUMMARY = new Command("Ver", Command.ITEM, 10);
	protected static final Command BACK = new Command("Atras", Command.ITEM, 1);	
	private Ticker ticker;
	private List lstResults;
	/**
	 * The map is keyed by result.getKey(), so the same result is never held twice.
	 */
	private Hashtable results;
	private Form frmSummary;

	public ListTypeSearchManager(SearchEngineLoader loader, DataProvider dataProvider)
	{
		super(loader, dataProvider);
		
		this.results = new Hashtable();
		
		this.frmSummary = new Form("Vista");
		this.frmSummary.addCommand(BACK);
		this.frmSummary.setCommandListener(this);
	}
	
	/**
	 * Returns if the ticker must be showed.
	 */
	protected abstract boolean showTicker();
	
	/**
	 * Return the title of the results displayable
	 */
	
	protected abstract String getTitle();
	
	/**
	 * Returns the list type: EXCLUSIVE, IMPLICIT or MULTIPLE
	 */
	protected abstract int getListType();
	
	/**
	 * Returns the icon of the result
	 */
	protected abstract Image getIcon(Result result); 
	
	/**
	 * @see com.ml.mobile.mse.SearchManager#clearPage()
	 */
	public void clearPage()
	{
		// Unlike cancel, this keeps the collected selections.
		this.lstResults.deleteAll();
		this.ticker.setString("");
	}
	/**
	 * @see com.ml.mobile.mse.SearchManager#cancel()
	 */
	public void cancel()
	{
		this.lstResults.deleteAll();
		this.results.clear();
		this.ticker.setString("");
	}
	/**
	 * @see com.ml.mobile.mse.SearchManager#createResultsDisplayable()
	 */
	public Displayable createResultsDisplayable()
	{
		// The list is built only once, and later calls return the same instance.
		if (lstResults == null)
		{
			this.ticker = new Ticker("");			
			this.lstResults = new List(this.getTitle(), this.getListType());
			this.lstResults.setFitPolicy(Choice.TEXT_WRAP_ON);
			
			if (this.getListType() != Choice.MULTIPLE)
			{
				this.lstResults.addCommand(SUMMARY);
			}
			
			if (this.getListType() == Choice.IMPLICIT
				&& !this.showTicker())
			{
				// An IMPLICIT list without a ticker fires the inherited OK on select; with a
				// ticker, select instead shows the result text on the ticker.
				this.lstResults.setSelectCommand(OK);
			}
			else
			if (this.getListType() == Choice.IMPLICIT
				&& this.showTicker())
			{
				this.lstResults.setTicker(ticker);
			}
		}
		
		return this.lstResults;
	}
	/**
	 * @see com.ml.mobile.mse.SearchManager#commandAction(Command, Displayable)
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		super.commandAction(command, displayable);
		
		if (displayable == this.lstResults)
		{
			if (command == List.SELECT_COMMAND)
			{
				int index = lstResults.getSelectedIndex();
				
				if (index < 0)
				{
					return;
				}
					
				// List rows match page indices because setPage appends the page in order.
				Result result = this.getPage()[index];
				ticker.setString(result.toString());
			}
			else
			if (command == SUMMARY)
			{
				int index = this.lstResults.getSelectedIndex();
				
				if (index < 0)
				{
					return;
				}
				
				String summary[] = this.getPage()[index].getSummary();
				
				for (int i = 0; i < summary.length; i++)
				{
					// Lines are appended each time the form opens; BACK's deleteAll empties it so
					// they do not pile up.
					this.frmSummary.append(new StringItem("", summary[i]));
				}
				
				Application.setCurrent(this.frmSummary);
			}
		}
		else
		if (displayable == this.frmSummary)
		{
			if (command == BACK)
			{
				this.frmSummary.deleteAll();				
				Application.setCurrent(this.lstResults);
			}
		}
	}
	/**
	 * @see com.ml.mobile.mse.SearchManager#canChangePage()
	 */
	public boolean canChangePage()
	{
		if (this.getListType() == Choice.EXCLUSIVE
			|| this.getListType() == Choice.IMPLICIT)
		{
			// In single-choice lists any earlier selection is dropped and replaced by the current
			// one; with no selection the map stays empty.
			this.results.clear();
			
			int index = lstResults.getSelectedIndex();
			
			if (index < 0)
			{
				return true;
			}				
			
			Result result = this.getPage()[index];
			this.results.put(result.getKey(), result);		
		}
		else
		if (this.getListType() == Choice.MULTIPLE)
		{
			// Only the rows of this page are touched. For example, with two results checked on
			// page A and one on page B, the map holds three.
			boolean flags[] = new boolean[this.lstResults.size()];
			this.lstResults.getSelectedFlags(flags);
			
			for (int i = 0; i < flags.length; i++)
			{
				Result result = this.getPage()[i];
				
				if (flags[i])
				{
					this.results.put(result.getKey(), result);
				}
				else
				{
					this.results.remove(result.getKey());
				}
			}
		}
		
		return true;
	}
	/**
	 * @see com.ml.mobile.mse.SearchManager#canSelect()
	 */
	public boolean canSelect()
	{
		if (!this.canChangePage())
		{
			return false;
		}
		
		// The map must hold at least one result; otherwise an alert is shown over the list.
		if (this.results.size() == 0)
		{
			Util.showErrorAlert("Error", "Debe seleccionar al menos un resultado.", this.lstResults);
			return false;
		}
		
		return true;
	}
	/**
	 * @see com.ml.mobile.mse.SearchManager#setPage()
	 */
	public void setPage()
	{
		lstResults.deleteAll();
				
		for (int i = 0; i < this.getPage().length; i++)
		{
			Result result = this.getPage()[i];
			lstResults.append(result.getLabel(), this.getIcon(result));
		}
		
		if (this.getListType() == Choice.MULTIPLE)
		{
			for (int i = 0; i < this.getPage().length; i++)
			{
				Result result = this.getPage()[i];
				// Checks are restored from the map when a page is shown again.
				lstResults.setSelectedIndex(i, this.results.containsKey(result.getKey()));
			}
		}
		else
		if (this.getListType() == Choice.IMPLICIT
				&& this.showTicker())
		{
			// This fakes a select so the ticker shows the current row right away.
			this.commandAction(List.SELECT_COMMAND, this.lstResults);
		}
	}
	/**
	 * @see com.ml.mobile.mse.SearchManager#select()
	 */
	public Result[] select()
	{		
		// The array follows Hashtable enumeration order, not page order.
		Result results[] = new Result[this.results.size()];
		
		Enumeration enumeration = this.results.elements();
		int i = 0;
		
		while (enumeration.hasMoreElements())
		{
			results[i] = (Result)enumeration.nextElement();
			i++;
		}
		
		// The same reset as cancel runs after the results are copied out.
		this.lstResults.deleteAll();
		this.results.clear();
		this.ticker.setString("");
		return results;
	}
}
