/*
 * Activity base whose onCreate keeps the activity as its context and then has the subclass build
 * its views through setupContent.
 */
package demo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

	private Context ctx;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ctx = this;
		// Runs once per onCreate, after super.onCreate, so subclasses build their views here.
		setupContent();
	}
	
	protected abstract void setupContent();

}
