/*
 * Runs the symptom picker screen: a list of symptoms from the database that the user taps to add,
 * up to ten, to a second list, reviews, and then sends off to look up diseases that have them. The
 * screen has two states, selecting and reviewing, and it records them only in the labels of the
 * next and prev buttons ("Next"/"Cancel" versus "Go"/"Back"), which the touch handlers, the home
 * item and the back key all read and change. PrintData wires up both lists and a hidden search
 * field; the action-bar search box feeds that field by copying its text. toDesc intersects the
 * diseases of all chosen symptoms, and if none match, BackgroundProcess retries with larger and
 * larger sets of symptoms left out; either way the matches go to Possiblediseaseclass as a quoted,
 * comma-separated string.
 */
package ability.nitish.aesculapian;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Symptomclass extends Activity {
	private Menu menu;
	/**
	 * True while the action-bar search box is open; the search item, toNext and the back key read
	 * it to decide whether to close the box.
	 */
	boolean flag = false;
	DataBaseHelper myDbHelper;
    SQLiteDatabase db;
    Cursor cursor;
    /**
     * Shared by toDesc and BackgroundProcess, and each of them rebuilds it from scratch before
     * running it.
     */
    String query = "";
    ListView myList2;
    ArrayAdapter<String> myArrayAdapter;
    /**
     * Quoted, comma-separated disease names such as 'A','B'; empty means nothing has matched yet,
     * and BackgroundProcess keeps searching while it stays empty.
     */
    String diseases = "";
    /**
     * Index of the first visible row of the symptom list, kept current by the scroll listener so
     * the list can be scrolled back after it is reloaded.
     */
    int firstitem;
    /**
     * Sent along with the diseases: true when every selected symptom matched together, false when
     * BackgroundProcess had to leave some out.
     */
    boolean direct = true;
    /**
     * Preferences file whose "toggle" key says whether the help panel is shown; it defaults to
     * true when never set.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myDbHelper = new DataBaseHelper(this);    
        
        // The database must be created before it is opened; a failure to create it becomes an
        // Error, which aborts the activity start.
        try {
        	myDbHelper.createDataBase();
        } catch (IOException e) {
    		throw new Error("Unable to create database");
        }
        try {
        	myDbHelper.openDataBase();
            }
        catch(SQLException sqle){
        	throw sqle;
        	}
		
		getActionBar().setTitle("Select symptoms");
		// Query ends every row with two newlines, which are trimmed: a count of 42 gives the
		// subtitle "42 symptoms".
		String subtitle = Query("SELECT COUNT(SYMPTOM) FROM SYMPTOMS");
		subtitle = subtitle.trim().concat(" symptoms");
		getActionBar().setSubtitle(subtitle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.symptomlayout);
		
		ListView l1 = (ListView) findViewById(R.id.symptomselectlist); 
		// In the selecting state only the full symptom list is visible; the selected list is shown
		// by toNext.
		l1.setVisibility(View.INVISIBLE);
		
		Button next = (Button) findViewById(R.id.next);
		Button prev = (Button) findViewById(R.id.prev);
		
		// performClick runs each button's click handler now; toNext and toPrev take a View as
		// click handlers do and, on this first call, only attach the touch listeners that do the
		// real work.
		next.performClick();
		prev.performClick();
		
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		boolean toggle = prefs.getBoolean("toggle", true);
		
		ImageButton cross = (ImageButton) findViewById(R.id.cross);
		// With help on, clicking the cross runs togglehelp, which attaches its touch listener and
		// leaves the panel visible; with help off, the panel is hidden from the start.
		if(toggle){
			cross.performClick();
		}
		else{
			RelativeLayout l=(RelativeLayout) findViewById(R.id.infolayout);
			l.setVisibility(View.GONE);
		}
		
		// Needs the content view set above, because it looks up both lists and the hidden search
		// field.
		PrintData();
		
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Kept so that toNext, toPrev and the back key can hide, show or trigger the search item
		// later.
		this.menu=menu;
	    inflater.inflate(R.menu.search, menu);
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled=false;
		final Toast toast;
	    switch (item.getItemId()) {
        
	        case R.id.action_search:
	        	Button prev=(Button) findViewById(R.id.prev);
	        	// Search works only in the selecting state, which prev marks by reading "Cancel";
	        	// in the reviewing state a toast is shown instead.
	        	if(prev.getText().equals("Cancel")){
		        	
		        	
		        	
		            ActionBar actionbar = getActionBar();
		            // An open box is closed here: title and up arrow come back, the keyboard is
		            // hidden and the hidden field is cleared, which fires PrintData's watcher with
		            // empty text so '%%' reloads every unselected symptom.
		            if (flag) {
		                actionbar.setDisplayShowCustomEnabled(false);
		                actionbar.setDisplayHomeAsUpEnabled(true);
		                actionbar.setDisplayShowTitleEnabled(true);
		                item.setIcon(R.drawable.search_logo);
		                EditText es=(EditText) findViewById(R.id.searchsymptom);
		                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                imm.hideSoftInputFromWindow(es.getWindowToken(), 0);
		                es.setText("");
		                flag = false;
		            }
		            else {
		            	
		                // Opening replaces the title with the search layout, focuses its field and
		                // asks for the keyboard.
		                actionbar.setCustomView(R.layout.actionbarsearch);
		                actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
		                EditText es=(EditText) findViewById(R.id.actionsearch);
		                es.requestFocus();
		                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		                imm.showSoftInput(es, InputMethodManager.SHOW_IMPLICIT);
		                es.addTextChangedListener(new TextWatcher() {
		                	@Override
		                    public void onTextChanged(CharSequence s, int start, int before, int count) {
		                		
		                		EditText es2 = (EditText) findViewById(R.id.searchsymptom);
		    	                
		    	                EditText es1 = (EditText) findViewById(R.id.actionsearch);
		    	                
		    	                
		    	                // Copying into the hidden searchsymptom field fires its watcher
		    	                // from PrintData, so all filtering is done by that one watcher.
		    	                es2.setText(es1.getText().toString());
		    	                
		    	                
		                    }

		                    @Override
		                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {      
		                    	//this is empty
		                    }

		                    @Override
		                    public void afterTextChanged(Editable s) {
		                    	//this is empty
		                    }

					    });
		                item.setIcon(R.drawable.cross_logo);
		                flag = true;
		            }
	        	}
	        	else{
	        		toast = Toast.makeText(getApplicationContext(),
	    					"Search unavailable",
	    					Toast.LENGTH_SHORT);
						toast.show();
	        	}
	        	break;
	        case android.R.id.home:
	        	prev=(Button) findViewById(R.id.prev);
	    		// In the reviewing state, home goes back to selecting with the same steps toPrev
	    		// uses except the help panel; in the selecting state it closes the activity.
	    		if(prev.getText().equals("Back"))
	    		{
	        		menu.findItem(R.id.action_search).setVisible(true);
	    			
	    			ListView l1 = (ListView) findViewById(R.id.symptomlist);
	    	        ListView l2 = (ListView) findViewById(R.id.symptomselectlist); 
	    		    l1.setVisibility(View.VISIBLE);
	    		    l2.setVisibility(View.INVISIBLE);
	    		    TextView t1 = (TextView)findViewById(R.id.info);
	    	        t1.setText("Tap items to add and press Next");
	    	        
	    	        
	    	        getActionBar().setTitle("Select symptoms");
	    	        Button next = (Button) findViewById(R.id.next);
	        		next.setText("Next");
	        		prev.setText("Cancel");
	    	        isHandled=true;
	        }
	        else{
	        	finish();
	    	    isHandled=true;
	    	    }
	    	    break;

	        default:
	            
	    }

	    // Only home sets isHandled, so for the search item the result is whatever the superclass
	    // returns.
	    return isHandled||super.onOptionsItemSelected(item);
	}
	
	

	/**
	 * Runs any SQL and joins column 0 of every row, each followed by two newlines; no rows gives
	 * "". It closes both the cursor and the database before returning.
	 */
	public String Query(String querystring){
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
        
       
       cursor = db.rawQuery(querystring, null);
       String result="";
    	   if(cursor.moveToFirst()){
	           do {
	           	
	        	   	result+=cursor.getString(0)+"\n\n";
	               	
	           }while(cursor.moveToNext());
    	   }
    	   cursor.close();
    	   db.close();
    	   return result;
	}
	
	/**
	 * Binds the full symptom list to a cursor and the selected list to an empty string adapter,
	 * then attaches the search, scroll and tap listeners that move symptoms between the two and
	 * requery the database after each change.
	 */
	public void PrintData()
	{
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		cursor = db.rawQuery("SELECT _ID, SYMPTOM FROM symptoms ORDER BY SYMPTOM", null);
		String[] from=new String[]{"SYMPTOM"};	
        int[] to=new int[]{R.id.listview};	
        // One Toast is shared by the add and remove confirmations, which swap in a custom view;
        // the limit message cancels it first.
        final Toast toast=new Toast(getApplicationContext());
        SimpleCursorAdapter myCursorAdapter = new SimpleCursorAdapter(this,R.layout.listviewhelper,cursor,from,to);
        final ListView myList = (ListView) findViewById(R.id.symptomlist);
        myList.setAdapter(myCursorAdapter);
        
        
        
        final ListView myList2 = (ListView)findViewById(R.id.symptomselectlist);
        List<String> selected_list = new ArrayList<>();
        final ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(this, R.layout.listviewhelper, R.id.listview, selected_list);
        myList2.setAdapter(myArrayAdapter);
        // Parallel to the selected names: the n-th id belongs to the n-th name, since both are
        // appended together on add and removed by the same position on removal.
        final List<Long> ids = new ArrayList<Long>();
        
        EditText search_item = (EditText) findViewById(R.id.searchsymptom);

        search_item.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SQLiteDatabase db = myDbHelper.getReadableDatabase();
                String allids = "";
		        // Builds the excluded ids as a quoted list, so ids 4 and 9 give '4','9'; with none
		        // selected the list is empty, and SQLite takes NOT IN () as excluding nothing.
		        for(int i = 0; i < ids.size(); i++){
		        	if(i==0)
	        			allids = allids + "'" + ids.get(i) + "'";
	        		else
	        			allids = allids + ",'" + ids.get(i) + "'";
	        	}
                // The search text is bound as a parameter with wildcards on both sides, so "ache"
                // matches any symptom containing it; changeCursor closes the cursor it replaces.
                cursor = db.rawQuery("SELECT _ID, SYMPTOM FROM symptoms WHERE SYMPTOM LIKE ? AND _ID NOT IN (" + allids + ") ORDER BY SYMPTOM", new String[]{"%"+s+"%"});
                ListView l = (ListView) findViewById(R.id.symptomlist);
                SimpleCursorAdapter adapter = (SimpleCursorAdapter)l.getAdapter();
                adapter.changeCursor(cursor);
                l.setAdapter(adapter);

                }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {      
                                        //this is empty
            }

            public void afterTextChanged(Editable s) {
            	//this is empty
            	}
            
                                });
        
        
        myList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	
            }
            @Override
            public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
               // Tracked on every scroll so a tap can restore the position after the reload.
               firstitem = firstVisibleItem;
            }
        });
        
        
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	   public void onItemClick(AdapterView<?> parent, View view, int position,
        	     long id) {
        		   
        		SQLiteDatabase db = myDbHelper.getReadableDatabase();
                
        	    ListView myList2 = (ListView)findViewById(R.id.symptomselectlist);
        	    
        	    
        		cursor = db.rawQuery("SELECT * FROM symptoms WHERE _ID="+id,null);

        	    ArrayAdapter<String> myArrayAdapter = (ArrayAdapter<String>) myList2.getAdapter();
        	    // Ten selections is the limit; at ten nothing is added and only the message is
        	    // shown.
        	    if(myArrayAdapter.getCount() == 10){
        	    	cursor.close();
        	    	toast.cancel();
        	    	final Toast toast=Toast.makeText(getApplicationContext(),
							"A maximum of 10 symptoms can be selected",
							Toast.LENGTH_SHORT);
        	    	toast.show();
        	    }
        	    else{
        	    	// The id is recorded here, before the name is read from the cursor.
        	    	ids.add(id);
	        	    if(cursor.moveToFirst()){
	        	    
	        	    	final String symptom=cursor.getString(1);
	        	    
	        	    	
	                	myArrayAdapter.add(symptom);
	                	final TextView t = (TextView)findViewById(R.id.loading);
	                	t.setText("Adding "+symptom);
	                	// The full list is hidden for 500 ms behind an "Adding" message, then
	                	// restored, and the shared toast confirms the addition.
	                	myList.setVisibility(View.INVISIBLE);
	                	t.setVisibility(View.VISIBLE);
	                	
	                	Handler handler = new Handler(); 
	                    handler.postDelayed(new Runnable() { 
	                         public void run() { 
	                        	t.setVisibility(View.GONE);
	                 		   	myList.setVisibility(View.VISIBLE);
	                 		   	LayoutInflater inflater = getLayoutInflater();
					        	View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toastview));
	    	
					        	TextView text = (TextView) layout.findViewById(R.id.toasttext);
					        	text.setText(symptom+" added");
					        	toast.setDuration(Toast.LENGTH_SHORT);
					        	toast.setView(layout);
					        	toast.show();
					        	
	                         } 
	                    }, 500);
	        	    	myList2.setAdapter(myArrayAdapter);	        	        
	        	    }
	        	    cursor.close();
        		
	                String allids = "";
			        for(int i = 0; i < ids.size(); i++){
			        	if(i==0)
		        			allids = allids + "'" + ids.get(i) + "'";
		        		else
		        			allids = allids + ",'" + ids.get(i) + "'";
		        	}
			        EditText search_item = (EditText) findViewById(R.id.searchsymptom);
			        String s = search_item.getText().toString();
	                // The requery keeps the current search text, so the filtered view stays as it
	                // was while the newly added symptom drops out of it.
	                Cursor cursor2 = db.rawQuery("SELECT * FROM symptoms WHERE SYMPTOM LIKE ? AND _ID NOT IN (" + allids + ") ORDER BY SYMPTOM", new String[]{"%"+s+"%"});
	                ListView l = (ListView) findViewById(R.id.symptomlist);
	                SimpleCursorAdapter adapter = (SimpleCursorAdapter)l.getAdapter();
	                adapter.changeCursor(cursor2);
	                // The position is captured before the adapter is reset, because resetting can
	                // move the list and the scroll listener would then overwrite firstitem.
	                final int scrollpos = firstitem;
	                l.setAdapter(adapter);
	                l.post(new Runnable() {

	                @Override
	                 public void run() {                    
	                  // restore the scroll position after the adapter reset
	                  myList.smoothScrollToPositionFromTop(scrollpos, 0);

	                 }
	                });
	                
	                
        	    }
        	    
	        	    
	        	    
        	   }
        	});
		
		myList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     	   public void onItemClick(AdapterView<?> parent, View view, int position,
     	     long id2) {
			 SQLiteDatabase db = myDbHelper.getReadableDatabase();
   	    
	 	    ListView myList2 = (ListView)findViewById(R.id.symptomselectlist);
	 	    String symptom=(String) myList2.getItemAtPosition(position);
	 	     	    
			
	 	    ArrayAdapter<String> myArrayAdapter = (ArrayAdapter<String>) myList2.getAdapter();
        	myArrayAdapter.remove(symptom);
        	// The id goes by the same index as the name; position is an int, so this removes by
        	// index, not by value.
        	ids.remove(position);
        	
        	LayoutInflater inflater = getLayoutInflater();
        	View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toastview));
	
        	TextView text = (TextView) layout.findViewById(R.id.toasttext);
        	text.setText(symptom+" removed");
        	toast.setDuration(Toast.LENGTH_SHORT);
        	toast.setView(layout);
        	toast.show();
        	String allids = "";
	        for(int i = 0; i < ids.size(); i++){
	        	if(i==0)
        			allids = allids + "'" + ids.get(i) + "'";
        		else
        			allids = allids + ",'" + ids.get(i) + "'";
        	}
	       
	        // This reload ignores the search text and lists every symptom not still selected.
	        Cursor cursor2 = db.rawQuery("SELECT * FROM symptoms WHERE _ID NOT IN (" + allids + ") ORDER BY SYMPTOM", null);
	        
	        ListView l = (ListView) findViewById(R.id.symptomlist);
	        SimpleCursorAdapter adapter = (SimpleCursorAdapter)l.getAdapter();
	        adapter.changeCursor(cursor2);

	        l.setAdapter(adapter);	        
	
     	   }
		});
		// This closes only the database opened at the start of PrintData; each listener gets its
		// own readable database when it runs.
		db.close();
	}
	
	/**
	 * Only attaches a touch listener to the button: pressing inverts its colours, and releasing
	 * restores them and either moves to the reviewing state ("Next") or starts the disease search
	 * ("Go").
	 */
	public void toNext(View view){
		final Button thisbutton=(Button) findViewById(R.id.next);
		view.setOnTouchListener(new View.OnTouchListener(){

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        boolean isHandled = true; 
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            thisbutton.setBackgroundColor(Color.parseColor("#FFFFFF"));
		            thisbutton.setTextColor(getResources().getColor(R.color.app_color));
		            
		            break;
		        case MotionEvent.ACTION_UP:
		        	thisbutton.setBackgroundColor(getResources().getColor(R.color.app_color));
		            thisbutton.setTextColor(Color.parseColor("#FFFFFF"));
		            ListView l1 = (ListView) findViewById(R.id.symptomlist);
		            ListView l2 = (ListView) findViewById(R.id.symptomselectlist); 
		            ArrayAdapter<String> myArrayAdapter = (ArrayAdapter<String>) l2.getAdapter();
		            // An empty selection blocks both Next and Go.
		            if(myArrayAdapter.getCount()==0){
		            	final Toast toast=Toast.makeText(getApplicationContext(),
								"You must select at least one symptom.",
								Toast.LENGTH_LONG);
		            	toast.show();	
		            }
		            else{
			            if(thisbutton.getText().equals("Next")){
			            	
			            	// Closes an open search box by re-running its menu item, which takes
			            	// the closing branch while flag is true.
			            	if(flag)
			            		onOptionsItemSelected(menu.findItem(R.id.action_search));
			            	

			            	SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
			        		boolean toggle = prefs.getBoolean("toggle", true);
			            	if(toggle){
		    			        RelativeLayout l=(RelativeLayout) findViewById(R.id.infolayout);
		    			        l.setVisibility(View.VISIBLE);
				            }
			            	menu.findItem(R.id.action_search).setVisible(false);
			            	l1.setVisibility(View.INVISIBLE);
			    		    l2.setVisibility(View.VISIBLE);
			    			TextView t1 = (TextView)findViewById(R.id.info);
			    	        t1.setText("Tap items to remove or press Go");
			    	        
			    	        getActionBar().setTitle("Selected symptoms");
			    	        Button prev = (Button) findViewById(R.id.prev);
			        		thisbutton.setText("Go");
			        		prev.setText("Back");
			            }
			            else
			            	toDesc(view);
		            }
		            break;
		        
		        default:
		            isHandled = false;
		            break;
		        }
		        return isHandled;
		    }
		});
	}
	/**
	 * Attaches a touch listener like toNext's: on release, "Back" returns to the selecting state
	 * and shows help if enabled, while "Cancel" closes the activity.
	 */
	public void toPrev(View view){
		final Button thisbutton=(Button) findViewById(R.id.prev);
		view.setOnTouchListener(new View.OnTouchListener(){

		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        boolean isHandled = true; 
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            thisbutton.setBackgroundColor(Color.parseColor("#FFFFFF"));
		            thisbutton.setTextColor(getResources().getColor(R.color.app_color));
		            
		            break;
		        case MotionEvent.ACTION_UP:
		        	thisbutton.setBackgroundColor(getResources().getColor(R.color.app_color));
		            thisbutton.setTextColor(Color.parseColor("#FFFFFF"));
		    		if(thisbutton.getText().equals("Back"))
		    		{
		    			SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		        		boolean toggle = prefs.getBoolean("toggle", true);
		            	if(toggle){
	    			        RelativeLayout l=(RelativeLayout) findViewById(R.id.infolayout);
	    			        l.setVisibility(View.VISIBLE);
			            }
		            	menu.findItem(R.id.action_search).setVisible(true);
		    			
		    			ListView l1 = (ListView) findViewById(R.id.symptomlist);
		    	        ListView l2 = (ListView) findViewById(R.id.symptomselectlist); 
		    		    l1.setVisibility(View.VISIBLE);
		    		    l2.setVisibility(View.INVISIBLE);
		    		    TextView t1 = (TextView)findViewById(R.id.info);
		    	        t1.setText("Tap items to add and press Next");
		    	        
		    	        
		    	        getActionBar().setTitle("Select symptoms");
		    	        Button next = (Button) findViewById(R.id.next);
		        		next.setText("Next");
		        		thisbutton.setText("Cancel");
		            }
		        	else
		        		finish();
		        break;
		        
		        default:
		            isHandled = false;
		            break;
		        }
		        return isHandled;
		    }
		});
	}
		
	/**
	 * Attaches a touch listener to the help panel's cross; releasing it asks whether to turn help
	 * off for good or only for now.
	 */
	public void togglehelp(View view){
		view.setOnTouchListener(new View.OnTouchListener(){
		
		    @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            boolean isHandled = true; 
	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	v.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
	                            
		            break;
		            case MotionEvent.ACTION_UP:
		            	v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                    	RelativeLayout mainlayout = (RelativeLayout) findViewById(R.id.symptomlayout);
						
						AlertDialog.Builder builder1 = new AlertDialog.Builder(mainlayout.getContext());
						builder1.setTitle("Turn off help!");
						builder1.setCancelable(false);
						builder1.setMessage("Do you want to turn off help permanently?");
						// "Yes" sits on the negative button and "No" on the positive one. Yes
						// stores toggle=false, which onCreate, toNext and toPrev read, while No
						// hides the panel only until toNext or toPrev shows it again.
						builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
						editor.putBoolean("toggle", false);
			        	editor.commit();
			        	RelativeLayout l=(RelativeLayout) findViewById(R.id.infolayout);
				        l.setVisibility(View.GONE);
				        Toast.makeText(getApplicationContext(), "Help permanently turned off. You can turn it back on through Settings on homepage.", Toast.LENGTH_LONG).show();

						}
						});
						builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						RelativeLayout l=(RelativeLayout) findViewById(R.id.infolayout);
				        l.setVisibility(View.GONE);
				        Toast.makeText(getApplicationContext(), "Help temporarily turned off.", Toast.LENGTH_LONG).show();
		            	}
						});
						AlertDialog alert11 = builder1.create();
						alert11.show();
                	
		                
		            break;
		
		            default:
		                isHandled = false;
		                break;
		            }
		
		            return isHandled;
		}
		});
	}
	
	/**
	 * Back leaves the reviewing state first, then closes an open search box, and only then closes
	 * the activity.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Button prev=(Button) findViewById(R.id.prev);
    		if(prev.getText().equals("Back"))
    		{
    			
    			menu.findItem(R.id.action_search).setVisible(true);
    			ListView l1 = (ListView) findViewById(R.id.symptomlist);
    	        ListView l2 = (ListView) findViewById(R.id.symptomselectlist); 
    		    l1.setVisibility(View.VISIBLE);
    		    l2.setVisibility(View.INVISIBLE);
    		    TextView t1 = (TextView)findViewById(R.id.info);
    	        t1.setText("Tap items to add and press Next");
    	        
    	        
    	        getActionBar().setTitle("Select symptoms");
    	        Button next = (Button) findViewById(R.id.next);
        		next.setText("Next");
        		prev.setText("Cancel");
        		
            }
        	else{
            	if(flag)
            	{
            		onOptionsItemSelected(menu.findItem(R.id.action_search));
            	}
            	else{
        			
            		finish();
            	}
        	}
        }

        // Back always reports handled, so the system default never runs; the activity closes only
        // through the explicit finish.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Finds the diseases linked to every selected symptom and opens Possiblediseaseclass with
	 * them; if none share all symptoms, it hands off to BackgroundProcess.
	 */
	public void toDesc(View view){
        
        db = myDbHelper.getReadableDatabase();
        myList2=(ListView) findViewById(R.id.symptomselectlist);
        myArrayAdapter=(ArrayAdapter<String>) myList2.getAdapter();
        diseases="";
        // every search starts direct; BackgroundProcess clears it when it falls back
        direct=true;
    	// With nothing selected nothing happens, although toNext already blocks that case.
    	if((myArrayAdapter.getCount()!=0)){
        	for(int i=0;i<myArrayAdapter.getCount();i++)
    		{
    			// Symptoms A and B give SELECT DISEASE ... LIKE 'A' INTERSECT SELECT DISEASE ...
    			// LIKE 'B', the diseases listed under both.
    			if(i==0)
    				query="SELECT DISEASE FROM disease_symptoms WHERE SYMPTOM LIKE '"+myArrayAdapter.getItem(i)+"'";
    			else
    				query += " INTERSECT SELECT DISEASE FROM disease_symptoms WHERE SYMPTOM LIKE '"+myArrayAdapter.getItem(i)+"'";
    		}
        	cursor = db.rawQuery(query, null);
        	if((cursor.getCount()!=0)){
        		cursor.moveToFirst();
        		// Rows Flu and Cold give 'Flu','Cold'.
        		diseases= "'"+cursor.getString(0)+"'";
        		while(cursor.moveToNext()){
	        	    diseases += ",'"+cursor.getString(0)+"'";
	        	 						        	    
        		}
        		cursor.close();
        		Intent intent = new Intent(getApplicationContext(),Possiblediseaseclass.class);
                intent.putExtra("key", diseases);
                intent.putExtra("direct", direct);
                startActivity(intent);
        	}
        	else{
        		cursor.close();
        		BackgroundProcess bt = new BackgroundProcess();
        		bt.execute();
        		
        	}
        	
    			
    	  }
    }
	
	/**
	 * Searches for diseases after dropping some symptoms: it tries every set of one dropped
	 * symptom, then of two, and so on, adds the diseases of every set that matches, and stops
	 * after the first size that gives any match.
	 */
	class BackgroundProcess extends AsyncTask<String, Void, String> {
		private ProgressDialog pdialog;
	    @Override
	    protected void onPreExecute(){
	        try{
	        	// The dialog uses the next button's context and is dismissed in onPostExecute.
	        	pdialog = ProgressDialog.show(findViewById(R.id.next).getContext(), "", "Loading...", true);
	        }catch(Throwable e){}
	    }
	
	    @Override
	    protected String doInBackground(String... params) {
	        db = myDbHelper.getReadableDatabase();
	        myList2=(ListView) findViewById(R.id.symptomselectlist);
	        myArrayAdapter=(ArrayAdapter<String>) myList2.getAdapter();
	        List<String> mainlist=new ArrayList<String>();
	        List<String> templist=new ArrayList<String>();
	        List<Integer> positions = new ArrayList<Integer>();
	        direct=false;
	    	// Index 8 is added before the break, so at most the first nine selected symptoms take
	    	// part.
	    	for(int i=0;i<myArrayAdapter.getCount();i++){
	    		mainlist.add(myArrayAdapter.getItem(i));
	    		if(i>7) break;
	    	}
	    	int temp;
	    	boolean flag;
	    	// positions holds the ascending indices of the symptoms dropped in the current round,
	    	// and the first round drops only the last one.
	    	temp = mainlist.size()-1;
	    	positions.add(temp);
	    	boolean found = false;
	    	
	    	// drop symptoms combination by combination until some diseases match
	    	while(diseases.equals("") || !found){
	    		// From the second round on, the dropped symptoms are put back first; inserting in
	    		// ascending order at their old indices rebuilds the original order exactly.
	    		if(templist.size()!=0){
		    		flag=false;
		    		for(int j=0;j<positions.size();j++){
		    			mainlist.add(positions.get(j),templist.get(0));
		    			templist.remove(0);
		    		}
		    		// Advances to the next set: the first position j not yet at its lowest value j
		    		// is decremented, and every position before it is packed just below it. With
		    		// four symptoms this gives {3},{2},{1},{0}, then
		    		// {2,3},{1,3},{0,3},{1,2},{0,2},{0,1}.
		    		for(int j=0;j<positions.size();j++){
		    			if(positions.get(j)==j){
		    				continue;
		    			}
		    			else{
		    				temp = positions.get(j);
		    				temp--;
		    				flag=true;
		    				positions.remove(j);
		    				positions.add(j,temp);
		    				if(j>0){
		    					for(int i=j;i>0;i--){
		    						temp = positions.get(i)-1;
		    						positions.remove(i-1);
		    						positions.add(i-1,temp);
		    					}
		    				}
		    				break;
		    			}
		    			
		    		}
		    		
		    		if(!flag){
		    			// The loop ends only here, once every set of this size has been tried and
		    			// some disease matched, or when a larger set would drop every symptom. Every
		    			// matching set adds its diseases, so a name can appear more than once.
		    			if(!diseases.equals("") || positions.size()+1>=mainlist.size())
		    				break;
		    			// The next size starts from the highest indices, so going from one dropped
		    			// symptom to two out of four gives [2,3].
		    			temp = mainlist.size()-1;
			        	positions.add(temp);
			        	temp = positions.size()-2;
			        	for(int j=temp;j>=0;j--){
			        		positions.remove(j);
			        		positions.add(j,positions.get(j)-1);
			        	}
		    		}
	    		}
	    		// The names to drop are saved in ascending order, which the reinsertion at the
	    		// start of the next round depends on.
	    		for(int j=0;j<positions.size();j++){
	    			templist.add(mainlist.get(positions.get(j)));
	    		}
	    		// Removing from the highest index down keeps the lower indices valid; temp is an
	    		// int, so this removes by index.
	    		for(int j=positions.size()-1;j>=0;j--){
	    			temp = positions.get(j);
	    			mainlist.remove(temp);
	    		}
	    		
	    		
		    	// The intersection query is built over the symptoms that remain, in the same way
		    	// as in toDesc.
		    	for(int i=0;i<mainlist.size();i++){
		    		if(i==0)
		    			query="SELECT DISEASE FROM disease_symptoms WHERE SYMPTOM LIKE '"+mainlist.get(i)+"'";
		    		else
		    			query += " INTERSECT SELECT DISEASE FROM disease_symptoms WHERE SYMPTOM LIKE '"+mainlist.get(i)+"'";
		    	}
		    	cursor = db.rawQuery(query, null);
		    	// The matches are appended to any found in earlier rounds of the same size.
		    	if((cursor.getCount()!=0)){
		    		cursor.moveToFirst();
		    		if(diseases.equals(""))
		    			diseases= "'"+cursor.getString(0)+"'";
		    		else
		    			diseases += ",'"+cursor.getString(0)+"'";
		    		while(cursor.moveToNext()){
		        	    	diseases += ",'"+cursor.getString(0)+"'";
		        	 						        	    
		    		}

		    	}
		    	cursor.close();
	    	
	        
	
			}
	        
	        
	        
	        return null;
	        
	    }
	
	    @Override
	    protected void onPostExecute(String result){
	        // Runs on the main thread once the search ends and passes the disease list and
	        // direct=false on, as toDesc does on a direct match.
	        pdialog.dismiss();
	        Intent intent = new Intent(getApplicationContext(),Possiblediseaseclass.class);
	        intent.putExtra("key", diseases);
            intent.putExtra("direct", direct);
	        startActivity(intent);
	    }
	}
	/**
	 * Closes the database helper and the cursor now held by the symptom list adapter, which is the
	 * last one passed to changeCursor.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		myDbHelper.close();
		((SimpleCursorAdapter) ((ListView) findViewById(R.id.symptomlist)).getAdapter()).getCursor().close();
	}
}
