package com.drarivia.expertise.deviceguard.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drarivia.expertise.deviceguard.R;
import com.drarivia.expertise.deviceguard.support.AppLog;

/**
 * The fake crash screen of a stopped app: "<label> has stopped"; OK (or back) goes home.
 */
public class FakeCrasher
  extends Activity
  implements View.OnClickListener
{
  private String packageName;
  
  static void show(Context context, String componentId)
  {
    Intent intent = new Intent(context, FakeCrasher.class);
    intent.putExtra("component_id", componentId);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  static void goHome(Context context)
  {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fake_crasher);
    
    this.packageName = getIntent().getStringExtra("component_id").split("/")[0];
    CharSequence label = this.packageName;
    try
    {
      PackageManager pm = getPackageManager();
      label = pm.getApplicationLabel(pm.getApplicationInfo(this.packageName, 0));
    }
    catch (PackageManager.NameNotFoundException e)
    {
      AppLog.warn("FakeCrasher", "no label for " + this.packageName);
    }
    ((TextView)findViewById(R.id.fake_crash_message)).setText(getString(R.string.fake_crash_message, label));
    findViewById(R.id.fake_crash_ok).setOnClickListener(this);
  }
  
  @Override
  public void onClick(View v)
  {
    goHome(this);
    ((ActivityManager)getSystemService("activity")).killBackgroundProcesses(this.packageName);
    finish();
  }
  
  @Override
  public void onBackPressed()
  {
    onClick(null);
  }
}
