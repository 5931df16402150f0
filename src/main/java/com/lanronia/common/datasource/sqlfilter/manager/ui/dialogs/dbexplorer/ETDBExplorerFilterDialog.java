/*
 * Builds a resizable JFace dialog that edits a database explorer filter. It has a platform tab, an
 * element tab and a spinner for the maximum node count. The caller sets the filter definition and
 * node count before the dialog creates its area, because createDialogArea reads both to set the
 * starting checks and spinner value. Each change to the platform checks rebuilds the element tree
 * through handleCheckedPlatformChanges. okPressed stores the unchecked platforms and the checked
 * elements in a new FilterDefinition, which getFilterDefinition returns. Static helpers join a
 * String array with a separator, doubling any separator inside a value, and split such a string
 * back apart.
 */
package com.lanronia.common.datasource.sqlfilter.manager.ui.dialogs.dbexplorer;

import com.lanronia.common.datasource.commons.icons.ETIconManager;
import com.lanronia.common.datasource.commons.icons.ETSharedImageEnum;
import com.lanronia.common.datasource.commons.utils.ArrayFactory;
import com.lanronia.common.datasource.core.support.ETElementTypeEnum;
import com.lanronia.common.datasource.logging.ETLogFactory;
import com.lanronia.common.datasource.sqlfilter.manager.ETSQLFilterManagerPlugin;
import com.lanronia.common.datasource.sqlfilter.manager.ui.ETElementFilterDefinition;
import com.lanronia.dbconnection.EnumServerType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ETDBExplorerFilterDialog extends Dialog 
{
	
	/**
	 * Shared logger; handleCheckedPlatformChanges uses it to record runtime errors thrown while
	 * the element tree is rebuilt.
	 */
	private static Log log = ETLogFactory.getLog( ETSQLFilterManagerPlugin.getDefault(), ETDBExplorerFilterDialog.class);

	private static final boolean ELEMENT_INCLUSION = false;

	/**
	 * Copied into every FilterDefinition that okPressed saves.
	 */
	private String fViewId = "";
    
    /**
     * Table of server types; a checked row means the platform is shown, and the rows left
     * unchecked are the ones stored in the filter definition.
     */
    private CheckboxTableViewer fPlatformCheckBoxList;
    
    /**
     * Tree of element filter definitions whose input is the array of currently checked platforms;
     * its checked items are the elements stored on OK.
     */
    private CheckboxTreeViewer fElementCheckBoxList;
	
	/**
	 * Definition passed in before the dialog opens, used to seed both tabs, and replaced by a new
	 * instance in okPressed.
	 */
	private FilterDefinition filterDefinition;
	
	/**
	 * Seeds the spinner when the area is created; the spinner's listener then keeps it current on
	 * every change, so it holds the last spinner value even after Cancel.
	 */
	private int maxNodeCount;
	
	private Button selectAllButton;
	private Button deselectAllButton;
	
	/**
	 * Keeps the parent style and adds SWT.RESIZE so the user can resize the dialog.
	 */
	public ETDBExplorerFilterDialog(Shell shell)
	{
		super(shell);
		
		int style = getShellStyle();
		style = SWT.RESIZE | style; // allow resizing
		setShellStyle(style);
	}
	
	/*
	 * @see Window#configureShell(Shell)
	 */
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		
		newShell.setText(ETMessages.ETDBExplorerFilterDialog_dialogText);
	}

	/*
	 * @see Window#getInitialSize()
	 */
	protected Point getInitialSize() 
	{
		
		// Widens the default size to at least twice the title length in characters, plus the
		// spacing and margins of both layouts; for example, a 20-character title asks for 40
		// average character widths before margins. The result is then clamped to the display's
		// client area in both directions.
		Point computedSize = super.getInitialSize();

		int minWidth;
		minWidth = convertWidthInCharsToPixels(ETMessages.ETDBExplorerFilterDialog_dialogText.length()*2);

		// Assumes the contents and the dialog area both use GridLayout; the casts fail on any
		// other layout.
		GridLayout gl = (GridLayout)((Composite)getContents()).getLayout();
		minWidth += (gl.horizontalSpacing * 2 + gl.marginWidth * 2 + gl.marginLeft + gl.marginRight);
		gl = (GridLayout)((Composite)getDialogArea()).getLayout();
		minWidth += (gl.horizontalSpacing * 2 + gl.marginWidth * 2 + gl.marginLeft + gl.marginRight);
		computedSize.x = Math.max(computedSize.x, minWidth);
		
		Rectangle bounds = getShell().getDisplay().getClientArea();
		
		computedSize.x = Math.min(computedSize.x, bounds.width);
		computedSize.y = Math.min(computedSize.y, bounds.height);
		
		return computedSize;
	}

	/*
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(Composite parent) 
	{
		// Two-column grid: the tab folder spans both columns, and the node-count label and spinner
		// share the row below it.
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);
		container.setLayout(layout);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		TabFolder tabFolder=new TabFolder(container,SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,2,1));
		tabFolder.setFont(parent.getFont());
		
		TabItem platformTab=new TabItem(tabFolder,SWT.NONE);
		Composite platformComp=new Composite(tabFolder,SWT.NONE);
		GridLayout platformLayout=new GridLayout();
		platformComp.setLayout(platformLayout);
		
		TabItem elementTab = new TabItem(tabFolder,SWT.NONE);
		Composite elementComp=new Composite(tabFolder,SWT.NONE);
		GridLayout elementLayout=new GridLayout();
		elementComp.setLayout(elementLayout);
		
		// The platform table must exist before createElementFilter runs, because the element tree
		// takes the table's checked elements as its input.
		createPlatformFilter(platformComp);
		platformComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createElementFilter(elementComp);
		elementComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		platformTab.setControl(platformComp);
		elementTab.setControl(elementComp);
		
		platformTab.setText(ETMessages.ETDBExplorerFilterDialog_0);
		elementTab.setText(ETMessages.ETDBExplorerFilterDialog_1);
		
		// Max child/node count start
		Label maxChildCntLbl = new Label(container, SWT.NONE);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		maxChildCntLbl.setLayoutData(gridData);
		maxChildCntLbl.setText(ETMessages.ETDBExplorerFilterDialog_2);
		final Spinner spnMaxChildCount = new Spinner(container,SWT.BORDER);
		gridData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		gridData.horizontalIndent = 5;
		spnMaxChildCount.setLayoutData(gridData);
		// The range runs from the Spinner's default minimum up to 100000; the starting value comes
		// from maxNodeCount, so setMaxNodeCount must be called before the area is built to take
		// effect.
		spnMaxChildCount.setMaximum(100000);
		spnMaxChildCount.setSelection(this.maxNodeCount);
		// Writes the spinner value back on every edit, not only when OK is pressed.
		spnMaxChildCount.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) 
			{
				ETDBExplorerFilterDialog.this.setMaxNodeCount(spnMaxChildCount.getSelection());
			}
		});
		// Puts an information icon on the label; hovering over it shows the description text.
		ControlDecoration cd = new ControlDecoration(maxChildCntLbl, SWT.TOP | SWT.RIGHT);
		cd.setDescriptionText(ETMessages.ETDBExplorerFilterDialog_3);
		cd.setShowHover(true);
		cd.setShowOnlyOnFocus(false);
		FieldDecoration dec = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION);
		cd.setImage(dec.getImage());
		// Max child/node count end

		applyDialogFont(container);

		return container;
	}

	/**
	 * Builds the platform table with its select-all and deselect-all buttons and sets the starting
	 * checks from the stored definition.
	 */
	private void createPlatformFilter(Composite parent)
	{
		Composite container=new Composite(parent,SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		GridLayout layout=new GridLayout(2,false);
		layout.marginWidth=0;
		layout.marginHeight=0;
		container.setLayout(layout);
		
		Label label=new Label(container,SWT.LEFT|SWT.SHADOW_OUT);
		label.setText(ETMessages.ETDBExplorerFilterDialog_platformViewerLabelText);
		label.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false,2,1));
		
		fPlatformCheckBoxList=CheckboxTableViewer.newCheckList(container,SWT.BORDER);
		// Asks for as many rows of height as there are server types, so the whole list fits
		// without scrolling when space allows.
		fPlatformCheckBoxList.getTable().setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
		((GridData)fPlatformCheckBoxList.getTable().getLayoutData()).heightHint=convertHeightInCharsToPixels(EnumServerType.getAllObjects(EnumServerType.class).size());
		
		fPlatformCheckBoxList.setContentProvider(new ETDBPlatformStructuredContentProvider());
		fPlatformCheckBoxList.setLabelProvider(new LabelProvider()
		{
			// Collects each image it hands out so dispose can unregister them; one entry is added
			// per getImage call.
			private List<Image> images = new ArrayList<Image>();
			
			// Every platform row uses the same not-connected data source icon.
			public Image getImage(Object element)
			{
				Image image = ETIconManager.getSharedCachedImage(ETSharedImageEnum.DATASOURCE_NOT_CONNECTED);
				this.images.add(image);
				return image;
			}
			
			public String getText(Object element)
			{
				return ((EnumServerType)element).getName();
			}
			
			public void dispose()
			{
				ETIconManager.unregisterImages(this.images);
				super.dispose();
			}
		});
		// Sorts the rows by their label text.
		fPlatformCheckBoxList.setSorter(new ViewerSorter());
		fPlatformCheckBoxList.setInput(new Object());
		
		// Starts with all platforms checked, then unchecks those in the stored definition, since
		// the definition keeps the excluded platforms.
		fPlatformCheckBoxList.setAllChecked(true);
		if(filterDefinition!=null){
			EnumServerType[] platforms=filterDefinition.getPlatforms();
			for(int i=0;i<platforms.length;i++){
				EnumServerType platform=platforms[i];
				fPlatformCheckBoxList.setChecked(platform,false);
			}
		}
		
		
		// Any change to a platform check rebuilds the element tree so that it lists only the
		// checked platforms.
		fPlatformCheckBoxList.addCheckStateListener(new ICheckStateListener()
		{
            public void checkStateChanged(CheckStateChangedEvent event)
            {
                handleCheckedPlatformChanges();
            }
        });
		
		Composite buttonContainer=new Composite(container,SWT.NONE);
		GridLayout buttonLayout=new GridLayout();
		buttonLayout.marginWidth=0;
		buttonContainer.setLayout(buttonLayout);
		buttonContainer.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_VERTICAL));
		
		// The select-all and deselect-all buttons change checks directly, so they also call
		// handleCheckedPlatformChanges to keep the element tree in step.
		selectAllButton=new Button(buttonContainer,SWT.PUSH);
		selectAllButton.setText(ETMessages.ETDBExplorerFilterDialog_4);
		setButtonLayoutData(selectAllButton);
		selectAllButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent evt) 
			{	
				fPlatformCheckBoxList.setAllChecked(true);
				handleCheckedPlatformChanges();
			}
		});
		
		deselectAllButton = new Button(buttonContainer,SWT.PUSH);
		deselectAllButton.setFont(buttonContainer.getFont());
		deselectAllButton.setText(ETMessages.ETDBExplorerFilterDialog_5);
		setButtonLayoutData(deselectAllButton);
		deselectAllButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent evt) 
			{	
				fPlatformCheckBoxList.setAllChecked(false);
				handleCheckedPlatformChanges();
			}
		});
	}
	
	/**
	 * Rebuilds the element tree for the checked platforms while keeping the user's element checks
	 * and scroll position. Elements that no longer appear under the new input simply stay
	 * unchecked.
	 */
	private void handleCheckedPlatformChanges()
	{
	    Object[] newCheckedElements = fPlatformCheckBoxList.getCheckedElements(); 
        
        if (newCheckedElements != null)
        {
            // Redraw is turned off so that resetting the input and re-checking items does not
            // flicker; the finally block always turns it back on.
            fElementCheckBoxList.getControl().setRedraw(false);
            try
            {
				int verticalScrollerPos = 0;
				// The scroll position and checked elements are read before setInput, because
				// setInput discards the old items.
				ScrollBar verticalBar = fElementCheckBoxList.getTree().getVerticalBar();
				if (verticalBar != null)
				    verticalScrollerPos = verticalBar.getSelection();
				
				// store for later
				Object[] previouslyChecked = fElementCheckBoxList.getCheckedElements();
				
				fElementCheckBoxList.setInput(newCheckedElements);
				
				// restore the previous check state on the new input
				for (int i = 0; i < previouslyChecked.length; i++)
				{
					Object elementToCheck = previouslyChecked[i];
					// Expanding to level 0 creates the tree items on the path to the element, so
					// setChecked can find an item that was not yet shown.
					fElementCheckBoxList.expandToLevel(elementToCheck, 0);
			        fElementCheckBoxList.setChecked(elementToCheck, true);
				}
   					
				if (verticalBar != null)
				    verticalBar.setSelection(verticalScrollerPos);
            }
            catch(RuntimeException rte)
            {
            	// A failure while rebuilding is logged and not rethrown, so the dialog stays open
            	// with whatever the tree shows.
            	log.error(rte.getLocalizedMessage(), rte);
            }
            finally
            {
                fElementCheckBoxList.getControl().setRedraw(true);
            }
        }
	}
	
	/**
	 * Builds the element tree, restores the stored element checks into it, and adds select-all and
	 * deselect-all buttons that act on the tree.
	 */
	private void createElementFilter(Composite parent)
	{
	    Composite container=new Composite(parent,SWT.NONE);
	    container.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
	    GridLayout layout=new GridLayout(2,false);
	    layout.marginWidth=0;
	    layout.marginHeight=0;
	    container.setLayout(layout);
	    
	    Label label=new Label(container,SWT.LEFT);
        label.setText(ETMessages.ETDBExplorerFilterDialog_elementViewerLabelText);
        label.setLayoutData(new GridData(SWT.FILL,SWT.FILL,false,false,2,1));
        
	    // The check state listener added below relies on the checked tree viewer's subtree
	    // methods.
	    fElementCheckBoxList=new ETCheckedTreeViewer(container,SWT.BORDER);
	    // Fixed height of 15 text rows; the width grows with the dialog.
	    fElementCheckBoxList.getTree().setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true,1,1));
	    ((GridData)fElementCheckBoxList.getTree().getLayoutData()).heightHint=convertHeightInCharsToPixels(15);
	    
	    fElementCheckBoxList.setContentProvider(new ETDBElementFilterTreeContentProvider());
	    // Each element filter definition provides the label text and image id for its own row.
	    fElementCheckBoxList.setLabelProvider(new LabelProvider()
	    {
			private List<Image> images = new ArrayList<Image>();
			
	        // get the display text for the tree entry
	        public String getText(Object element) 
	        {
	            ETElementFilterDefinition filterDef = (ETElementFilterDefinition)element;
	            return filterDef.getElement().getDisplayText();
	        }
	        
	        public Image getImage(Object element)
	        {
	        	Image image = null;
	            ETElementFilterDefinition filterDef = (ETElementFilterDefinition)element;
	            // Without an image id, the empty key is passed to the icon manager instead of an
	            // enum value.
	            if (filterDef.getElement().getImageID() != null)
		            image = ETIconManager.getSharedCachedImage(ETSharedImageEnum.getEnum(filterDef.getElement().getImageID()));
	            else
	            	image = ETIconManager.getSharedCachedImage("");
	            
	            this.images.add(image);
	            return image;
	        }
			
			public void dispose()
			{
				ETIconManager.unregisterImages(this.images);
				super.dispose();
			} 
	    });
	    
	    fElementCheckBoxList.setSorter(new ViewerSorter()); 
	    
	    Tree tree = fElementCheckBoxList.getTree();
	    // Redraw stays off from here while the input is set, stored checks are restored and the
	    // scroll bars are reset.
	    tree.setRedraw(false);
	    
	    // the input to the DB elements list is the currently selected DB platforms.
	    fElementCheckBoxList.setInput(fPlatformCheckBoxList.getCheckedElements());
	    
	    // Stored elements are restored only when the checked platforms produce at least one
	    // top-level item.
	    if(tree.getItemCount()>0){
	    	// For each stored element, only one top-level item per server type is searched, and
	    	// only when that item's parent is a DATASOURCE definition. The first match found is
	    	// checked. For example, two top-level items under the same server type cause only the
	    	// first item's data source subtree to be searched.
	    	List<ETElementFilterDefinition> toBeChecked=new ArrayList<ETElementFilterDefinition>();
	    	//get the list of selected elements from the filter definition if there are any.
	    	if(filterDefinition!=null){
				for(int i=0;i<filterDefinition.getElements().length;i++){
				    ETElementFilterDefinition filterDef=filterDefinition.getElements()[i];
						
				    Collection<EnumServerType> serverTypes=new ArrayList<EnumServerType>();
				    // The break inside this loop ends the search for the current stored element
				    // once it has been found, and then moves on to the next stored element.
				    for(int ii=0;ii<tree.getItemCount();ii++){
				        TreeItem item=tree.getItem(ii);
				        ETElementFilterDefinition fd=(ETElementFilterDefinition)item.getData();
				        ETElementFilterDefinition datasourceFd=fd.getParent();
				        			
				        if(!serverTypes.contains(datasourceFd.getServerTypeEnum())&&
				           datasourceFd.getElementType().equals(ETElementTypeEnum.DATASOURCE)){
				            serverTypes.add(datasourceFd.getServerTypeEnum());
				            		
				            // The search starts at the data source parent, not the top-level item,
				            // so the whole data source subtree is covered.
				            ETElementFilterDefinition found=find(datasourceFd,filterDef);
				            if(found!=null){
						    	toBeChecked.add(found);
						    	break;
				            }
				        }
				    }
				}
	    	}
	    	
	    	//expand to and check the elements taken from the filter definition
		    for(ETElementFilterDefinition fd:toBeChecked){
		    	// Items are created along the path first, so that setChecked can reach an element
		    	// whose ancestors are collapsed.
		    	fElementCheckBoxList.expandToLevel(fd,0);
		    	// only check if no children
		    	if(fd.getChildren().size()==0)
		    		fElementCheckBoxList.setChecked(fd, true);
		    }
	    }
	    			
	    // checking an element checks its whole subtree, also when platforms are checked later
	    fElementCheckBoxList.addCheckStateListener(new ICheckStateListener()
	    {
	        public void checkStateChanged(CheckStateChangedEvent event)
	        {
	            // Expanding every level creates the child items, so setSubtreeChecked reaches the
	            // whole subtree; the tree is then collapsed again so the user sees no change in
	            // expansion.
	            fElementCheckBoxList.expandToLevel(event.getElement(), AbstractTreeViewer.ALL_LEVELS);
	            fElementCheckBoxList.setSubtreeChecked(event.getElement(), event.getChecked());
	            fElementCheckBoxList.collapseToLevel(event.getElement(), AbstractTreeViewer.ALL_LEVELS);
	        }
	    });	
	    
	    // reset the tree to the top 
	    if (tree.getVerticalBar() != null)
	        tree.getVerticalBar().setSelection(0);
	    if (tree.getHorizontalBar() != null)
	        tree.getHorizontalBar().setSelection(0);
	    
	    tree.setRedraw(true);
	    
	    Composite buttonContainer=new Composite(container,SWT.NONE);
		GridLayout buttonLayout=new GridLayout();
		buttonLayout.marginWidth=0;
		buttonContainer.setLayout(buttonLayout);
		buttonContainer.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.GRAB_VERTICAL));
		
		selectAllButton=new Button(buttonContainer,SWT.PUSH);
		selectAllButton.setText(ETMessages.ETDBExplorerFilterDialog_4);
		setButtonLayoutData(selectAllButton);
		selectAllButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent evt) 
			{	
				// Checks every top-level element that the content provider returns for the current
				// input, together with its subtree.
				Object root = fElementCheckBoxList.getInput();
                IStructuredContentProvider provider = (IStructuredContentProvider)fElementCheckBoxList.getContentProvider();
                Object[] toCheck = provider.getElements(root);
                for (int i = 0; i < toCheck.length; i++)
                {
                    fElementCheckBoxList.setSubtreeChecked(toCheck[i], true);
                }
			}
		});
		
		deselectAllButton = new Button(buttonContainer,SWT.PUSH);
		deselectAllButton.setFont(buttonContainer.getFont());
		deselectAllButton.setText(ETMessages.ETDBExplorerFilterDialog_5);
		setButtonLayoutData(deselectAllButton);
		deselectAllButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent evt) 
			{	
				// Clears every check in the tree, at all levels.
				fElementCheckBoxList.setCheckedElements(new Object[0]);
			}
		});
	}
	
	/**
	 * Depth-first search under root for a node with the same element type as toFind, whose chain
	 * of parent types up to the top also matches. Names are not compared. Each node tests itself,
	 * then its child of that type, then recurses into every child. The first match is returned,
	 * and null if none matches.
	 */
	private ETElementFilterDefinition find(ETElementFilterDefinition root,ETElementFilterDefinition toFind){
        //first just check if they are equal
        if(root.getElementType()==toFind.getElementType()&&checkPath(root,toFind)){
            return root;
        }else{
            //check all the children of the same element type
            ETElementFilterDefinition child=root.findChild(toFind.getElementType());
            //if found check for path equality
            if(child!=null&&checkPath(child,toFind)){
                return child;
            }
        }
        
        for(Iterator<ETElementFilterDefinition> i=root.getChildren().iterator();i.hasNext();){
            ETElementFilterDefinition fd=i.next();
            ETElementFilterDefinition result=find(fd,toFind);
            if(result!=null){
                return result;
            }
        }
        
        return null;
    }
    
    /**
     * Walks up both parent chains in step and compares element types at each level. It is true
     * only when both chains end at the same depth; for example, types A>B>C against A>B>C match,
     * but A>C against A>B>C does not.
     */
    private boolean checkPath(ETElementFilterDefinition current,ETElementFilterDefinition toFind){
        if(current==null&&toFind==null){
            return true;
        }else if(current==null||toFind==null){
            return false;
        }else if(current.getElementType()==toFind.getElementType()){
            return checkPath(current.getParent(),toFind.getParent());
        }else{
            return false;
        }
    }
	
	/*
	 * @see Dialog#okPressed()
	 */
	protected void okPressed() 
	{
		List<Object> uncheckedPlatforms=null;
		EnumServerType[] platforms=null;
		// Platforms are read from the table items, so the stored list holds the unchecked ones,
		// that is, the excluded platforms.
		int cnt=fPlatformCheckBoxList.getTable().getItemCount();
		uncheckedPlatforms=new ArrayList<Object>();
		for(int i=0;i<cnt;i++){
		    TableItem item=fPlatformCheckBoxList.getTable().getItem(i);
		    boolean checked=item.getChecked();
		    if(!checked){
		        uncheckedPlatforms.add(item.getData());
		    }
		}
		// An empty array is used when nothing is unchecked, which satisfies the non-null
		// assertions in FilterDefinition.
		if(!uncheckedPlatforms.isEmpty()){
			platforms=ArrayFactory.castable(uncheckedPlatforms.toArray());
		}else{
			platforms=new EnumServerType[0];
		}
			
		ETElementFilterDefinition[] elements = null;
		Object[] elementsObjs = fElementCheckBoxList.getCheckedElements();
		// With no checked elements the definition gets an empty array, never null.
		if (elementsObjs!=null && elementsObjs.length>0)
			elements=ArrayFactory.castable(elementsObjs);
		else
			elements=new ETElementFilterDefinition[0];
			
		//Save the filter definition.   	
		if(filterDefinition==null){
		    filterDefinition=new FilterDefinition();
		}
		// A new definition is built on each OK, so a definition obtained earlier from
		// getFilterDefinition does not see this change.
		filterDefinition=new FilterDefinition(platforms,elements);
		filterDefinition.setViewId(fViewId);
		
		// Calling the superclass closes the dialog with the OK return code, after the definition
		// has been stored.
		super.okPressed();
	}
	
	/**
	 * Collects the data of every unchecked tree item, depth first and parents before children.
	 * Only items the tree has already created are visited, so collapsed children that were never
	 * shown are not included.
	 */
	private List<Object> getUncheckedItems(CheckboxTreeViewer list)
	{
		TreeItem[] items=list.getTree().getItems();
		List<Object> result=new ArrayList<Object>();
		for(int i=0;i<items.length;i++){
		    result.addAll(getUncheckedItemsHelper(items[i]));
		}
		return result;
	}
	
	/**
	 * Adds this item's data when it is unchecked, then adds the results for each child in order.
	 */
	private List<Object> getUncheckedItemsHelper(TreeItem parentItem){
	    List<Object> result=new ArrayList<Object>();
	    if(!parentItem.getChecked()){
	        result.add(parentItem.getData());
	    }
	    TreeItem[] items=parentItem.getItems();
	    for(int i=0;i<items.length;i++){
	        result.addAll(getUncheckedItemsHelper(items[i]));
	    }
	    return result;
	}
	
	/**
	 * When no definition has been set or saved, returns a new empty one without storing it.
	 */
	public FilterDefinition getFilterDefinition(){
	    if(filterDefinition==null){
	        return new FilterDefinition();
	    }
	    return filterDefinition;
	}
	
	/**
	 * Must be called before the dialog area is created for the stored platform and element checks
	 * to show.
	 */
	public void setFilterDefinition(FilterDefinition filterDefinition){
		this.filterDefinition=filterDefinition;
	}
	
	/**
	 * Splits text made by convertToString back into values. A lone separator ends a value, a
	 * doubled separator is one literal separator, and each value is trimmed. For example, with ","
	 * the input "a,,b, c" yields ["a,b", "c"]. A leading lone separator is dropped, and an empty
	 * input gives an empty array.
	 */
	public static String[] convertFromString(String expression,String separator){
		StringTokenizer tok=new StringTokenizer(expression,separator,true);
		// Delimiters are returned as tokens, so this count is only a starting capacity, not the
		// number of values.
		int cnt=tok.countTokens();
		List<String> list=new ArrayList<String>(cnt);
		
		boolean lastWasDelimeter=false;
		boolean lastMatched=false;
		while(tok.hasMoreTokens()){
			// Trimming removes the space that convertToString adds after each separator, and also
			// any other spaces around a value.
			String next=tok.nextToken().trim();
			// The tokenizer returns delimiters as tokens, so a lone separator only marks a
			// boundary. Each pair of separators gives one literal separator, and a lone separator
			// after a pair ends the entry.
			if(separator.equals(next)){
				if(!lastWasDelimeter){
					lastWasDelimeter=true;
					lastMatched=false;
				}else{
					// a doubled separator stands for the separator itself
					addPattern(list,separator);
					lastMatched=true;
					lastWasDelimeter=false;
				}
			}else{
				// After a doubled separator, the next text belongs to the same value; for example,
				// "b" in "a,,b" is joined onto "a,".
				if(!lastMatched){
					list.add(next);
				}else{
					addPattern(list,next);
				}
				lastMatched=false;
				lastWasDelimeter=false;
			}
		}
		
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Appends to the last value, or starts the first value when the list is empty; for example,
	 * ",,a" gives [",a"].
	 */
	private static void addPattern(List<String> list, String string){
		if(list.isEmpty()){
			list.add(string);
		}else{
			int end=list.size()-1;
			String value=list.get(end);
			list.set(end,value+string);
		}
	}
	
	/**
	 * Joins the values with the separator followed by one space, after doubling any separator
	 * character inside each value. For example, ["a,b", "c"] with "," gives "a,,b, c", and an
	 * empty array gives "".
	 */
	public static String convertToString(String[] expression, String separator){
		int len=expression.length;
		StringBuffer buf=new StringBuffer();
		if(len>0){
			buf.append(escapeSeparator(expression[0],separator));
			int i=1;
			while(i<len){
				buf.append(separator);
				// The space after each separator is removed again by the trim in
				// convertFromString.
				buf.append(" ");
				buf.append(escapeSeparator(expression[i++],separator));
			}
			
			return buf.toString();
		}else{
			return "";
		}
	}
	
	/**
	 * Doubles each character that equals the separator, so "a,b" becomes "a,,b"; a separator
	 * longer than one character never matches a single character.
	 */
	private static String escapeSeparator(String value,String separator){
		int len=value.length();
		StringBuffer buf=new StringBuffer(len);
		for(int i=0;i<len;i++){
			char c=value.charAt(i);
			if(separator.equals(String.valueOf(c))){
				buf.append(c);
			}
			buf.append(c);
		}
		return buf.toString();
	}

    /**
     * Sets the value shown in the spinner when the area is created.
     */
    public void setMaxNodeCount(int maxNodeCount)
    {
        this.maxNodeCount = maxNodeCount;
    }

    /**
     * Returns the last value set here or entered in the spinner.
     */
    public int getMaxNodeCount()
    {
        return this.maxNodeCount;
    }
	
	/**
	 *  Class to hold the ElementFilterDefinitions for a filter.
     */
    public class FilterDefinition
    {
        /**
         * Every field starts non-null; the getters also replace a null with an empty value.
         */
        private String viewId="";
        private ETElementFilterDefinition[] elements=new ETElementFilterDefinition[0];
        private EnumServerType[] platforms=new EnumServerType[0];

        /**
         * Gives an empty view id and empty platform and element arrays.
         */
        public FilterDefinition()
        {
            super();
        }

        /**
         * Constructor.
         */
        public FilterDefinition(EnumServerType[] platforms,
                ETElementFilterDefinition[] elements)
        {
            // Both arrays must be non-null, otherwise Assert throws; they are stored as given, not
            // copied.
            super();
            Assert.isNotNull(elements);
            Assert.isNotNull(platforms);
            this.elements=elements;
            this.platforms=platforms;
        }

        public void setViewId(String viewId){
            this.viewId=viewId;
        }
        
        /**
         * Returns an empty string if the id was set to null.
         */
        public String getViewId(){
            if(viewId==null){
                viewId="";
            }
            
            return viewId;
        }
        
        public void setElements(ETElementFilterDefinition[] elements){
            Assert.isNotNull(elements);
            this.elements=elements;
        }
        
        /**
         * Returns the stored array itself, so changes to it change this definition.
         */
        public ETElementFilterDefinition[] getElements(){
            if(elements==null){
                elements=new ETElementFilterDefinition[0];
            }
            return elements;
        }
        
        public void setPlatforms(EnumServerType[] platforms){
            Assert.isNotNull(platforms);
            this.platforms=platforms;
        }
        
        /**
         * Holds the excluded platforms, as written by okPressed, and returns the stored array
         * itself.
         */
        public EnumServerType[] getPlatforms(){
            if(platforms==null){
                platforms=new EnumServerType[0];
            }
            return platforms;
        }
    }
}
