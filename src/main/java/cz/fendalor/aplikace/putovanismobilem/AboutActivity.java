/*
 * Shows the about screen: a tappable logo opens a web address in whichever app handles
 * ACTION_VIEW, and a text view makes its embedded links respond to taps. The action bar home
 * button is enabled in onCreate. Without that, onOptionsItemSelected would not receive
 * android.R.id.home, which returns the user to MenuActivity.
 */
package cz.fendalor.aplikace.putovanismobilem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class AboutActivity extends SherlockActivity 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_about);

		ImageView imgFendaLor = (ImageView)findViewById(R.id.aboutactivity_fendalor);
		imgFendaLor.setClickable(true);
		imgFendaLor.setOnClickListener(new View.OnClickListener() 
		{
	         @Override
	         public void onClick(View v) 
	         {
	        	 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example")); 
	        	 startActivity(i); 
	         }
	        });		

		TextView linkFendaLor = (TextView)findViewById(R.id.aboutactivity_fendalor_link);
		// Without LinkMovementMethod the links in the text would be drawn but would not react to
		// taps.
		linkFendaLor.setMovementMethod(LinkMovementMethod.getInstance());
		
		getSupportActionBar().setHomeButtonEnabled(true);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		switch (item.getItemId()) 
		{
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			Intent intent = new Intent(this, MenuActivity.class);
			// CLEAR_TOP closes the activities above an existing MenuActivity in the task,
			// including this one, instead of stacking another menu on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);

			return true;
		}

		// Any other item falls through to the base handling.
		return super.onOptionsItemSelected(item);
	}
}
