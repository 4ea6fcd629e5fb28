/*
 * Holds typed references to the views of the main_screen layout, whose root is a DrawerLayout, so
 * screen code can reach each view without its own lookups. Either inflate overload turns the
 * layout into a view tree and hands its root to bind, and bind can also be called on a tree that
 * was inflated elsewhere. bind looks up every view by id in one fixed sequence. It then either
 * builds the binding through the private constructor or throws as soon as one id is absent, so a
 * half-filled binding is never returned. The only state is the set of final view references, each
 * assigned once in the constructor; getRoot returns the same DrawerLayout object that the
 * drawerLayout field holds.
 */
package com.pelrevan.saraframe_app2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pelrevan.saraframe_app2.R;

/**
 * Instances come only from bind, because the constructor is private. Every field therefore refers
 * to a view that bind found non-null under one root. Holding an instance keeps all those views
 * reachable for as long as it is held.
 */
public final class MainScreenBinding implements ViewBinding {
  /**
   * The root passed to bind, stored only after bind has cast it to DrawerLayout; it stays private
   * and is exposed through getRoot.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Looked up first in bind, so if this view is absent, the exception names its id and no other
   * view is checked. A view with this id that is not a SwitchMaterial fails with a
   * ClassCastException at the assignment in bind, not with the missing-view exception.
   */
  @NonNull
  public final SwitchMaterial abcccc;

  @NonNull
  public final LinearLayout addmoney;

  @NonNull
  public final TextView addpointtext;

  @NonNull
  public final RelativeLayout b1;

  @NonNull
  public final RelativeLayout b2;

  @NonNull
  public final RelativeLayout b3;

  @NonNull
  public final RelativeLayout b4;

  @NonNull
  public final RelativeLayout b5;

  @NonNull
  public final TextView banktext;

  @NonNull
  public final TextView bidtext;

  /**
   * Declared as AppCompatButton, so the view under this id must be that class or a subclass. Any
   * other class with the same id passes the null check in bind but fails the cast there.
   */
  @NonNull
  public final AppCompatButton buttonOk;

  @NonNull
  public final TextView changepass;

  @NonNull
  public final LinearLayout chartssss;

  @NonNull
  public final TextView contacttxt;

  @NonNull
  public final CardView counter;

  @NonNull
  public final TextView countervalue;

  @NonNull
  public final AppCompatButton cricketbook;

  @NonNull
  public final TextView doublepanaa;

  /**
   * The same object as rootView and as the result of getRoot. bind fills it by casting the root
   * rather than by an id lookup, so it is never absent once that cast succeeds.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout extraa;

  @NonNull
  public final LinearLayout galidesawar;

  @NonNull
  public final AppCompatButton galinew;

  @NonNull
  public final TextView gamesss;

  @NonNull
  public final TextView hometetxt;

  @NonNull
  public final CardView homme;

  @NonNull
  public final TextView htptext;

  @NonNull
  public final ImageView image1;

  @NonNull
  public final ImageView image2;

  @NonNull
  public final ImageView image3;

  @NonNull
  public final ImageView image4;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgggg;

  @NonNull
  public final TextView kdkdk;

  @NonNull
  public final RelativeLayout loco3;

  @NonNull
  public final CardView logos;

  @NonNull
  public final TextView logouttxt;

  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final AppCompatButton marketnew;

  @NonNull
  public final TextView mtext;

  @NonNull
  public final TextView myprofile;

  @NonNull
  public final TextView names;

  /**
   * Bound from the id nav_view, whose spelling differs from this field's name. A change to either
   * one needs the matching change in bind.
   */
  @NonNull
  public final NavigationView navView;

  @NonNull
  public final LinearLayout navs;

  @NonNull
  public final TextView noticetxt;

  @NonNull
  public final LinearLayout notifications;

  @NonNull
  public final TextView numbers;

  @NonNull
  public final CardView okkkk;

  @NonNull
  public final TextView passbooktxt;

  @NonNull
  public final CardView pkkkk;

  @NonNull
  public final TextView points;

  @NonNull
  public final RelativeLayout popuuuuu;

  @NonNull
  public final RelativeLayout progress;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final TextView put10;

  @NonNull
  public final TextView put11;

  @NonNull
  public final TextView put12;

  @NonNull
  public final TextView put2;

  @NonNull
  public final TextView put3;

  @NonNull
  public final TextView put9;

  @NonNull
  public final TextView refresh;

  @NonNull
  public final RelativeLayout rel;

  @NonNull
  public final LinearLayout rules;

  @NonNull
  public final TextView saratext;

  /**
   * Declared as android.widget.ScrollView; a NestedScrollView under this id would fail the cast in
   * bind, since that class does not extend ScrollView.
   */
  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final LinearLayout section1;

  @NonNull
  public final LinearLayout section10;

  @NonNull
  public final LinearLayout section1011;

  @NonNull
  public final LinearLayout section11;

  @NonNull
  public final LinearLayout section12;

  @NonNull
  public final LinearLayout section13;

  @NonNull
  public final LinearLayout section14;

  @NonNull
  public final LinearLayout section15;

  @NonNull
  public final LinearLayout section16;

  @NonNull
  public final LinearLayout section17;

  @NonNull
  public final LinearLayout section2;

  @NonNull
  public final LinearLayout section24;

  @NonNull
  public final LinearLayout section3;

  @NonNull
  public final LinearLayout section8;

  @NonNull
  public final LinearLayout section8888;

  @NonNull
  public final LinearLayout section9;

  @NonNull
  public final TextView settingtxt;

  @NonNull
  public final TextView sharetxt;

  @NonNull
  public final TextView singleeee;

  @NonNull
  public final TextView singleeee12;

  @NonNull
  public final TextView singlepanas;

  @NonNull
  public final TextView singlepanas1;

  @NonNull
  public final TextView slider;

  @NonNull
  public final LinearLayout starline;

  @NonNull
  public final AppCompatButton starlinenew;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final AppCompatButton textlanguage;

  @NonNull
  public final LinearLayout timetables;

  @NonNull
  public final TextView timetabletxt;

  /**
   * Declared as the androidx appcompat Toolbar, not android.widget.Toolbar. A platform Toolbar
   * under this id would fail the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView triplepanas;

  @NonNull
  public final TextView updatebutton;

  @NonNull
  public final RelativeLayout updatediv;

  @NonNull
  public final TextView updatetext1;

  @NonNull
  public final TextView updatetext2;

  @NonNull
  public final CardView whatsapp;

  @NonNull
  public final TextView whatsapptxtt;

  @NonNull
  public final LinearLayout winHistory;

  @NonNull
  public final TextView wintext;

  @NonNull
  public final LinearLayout withdraw;

  @NonNull
  public final TextView withdrawtextt;

  @NonNull
  public final LinearLayout xx;

  @NonNull
  public final RelativeLayout yogesh;

  /**
   * Private, so bind is the only caller, and it passes only views it has already checked for null.
   * The argument list in bind must match this parameter order exactly. Many parameters share a
   * type, so a swapped pair of TextViews or LinearLayouts would still compile but would bind the
   * wrong views.
   */
  private MainScreenBinding(@NonNull DrawerLayout rootView, @NonNull SwitchMaterial abcccc,
      @NonNull LinearLayout addmoney, @NonNull TextView addpointtext, @NonNull RelativeLayout b1,
      @NonNull RelativeLayout b2, @NonNull RelativeLayout b3, @NonNull RelativeLayout b4,
      @NonNull RelativeLayout b5, @NonNull TextView banktext, @NonNull TextView bidtext,
      @NonNull AppCompatButton buttonOk, @NonNull TextView changepass,
      @NonNull LinearLayout chartssss, @NonNull TextView contacttxt, @NonNull CardView counter,
      @NonNull TextView countervalue, @NonNull AppCompatButton cricketbook,
      @NonNull TextView doublepanaa, @NonNull DrawerLayout drawerLayout,
      @NonNull LinearLayout extraa, @NonNull LinearLayout galidesawar,
      @NonNull AppCompatButton galinew, @NonNull TextView gamesss, @NonNull TextView hometetxt,
      @NonNull CardView homme, @NonNull TextView htptext, @NonNull ImageView image1,
      @NonNull ImageView image2, @NonNull ImageView image3, @NonNull ImageView image4,
      @NonNull ImageView imageView, @NonNull ImageView imgggg, @NonNull TextView kdkdk,
      @NonNull RelativeLayout loco3, @NonNull CardView logos, @NonNull TextView logouttxt,
      @NonNull LinearLayout mainContainer, @NonNull AppCompatButton marketnew,
      @NonNull TextView mtext, @NonNull TextView myprofile, @NonNull TextView names,
      @NonNull NavigationView navView, @NonNull LinearLayout navs, @NonNull TextView noticetxt,
      @NonNull LinearLayout notifications, @NonNull TextView numbers, @NonNull CardView okkkk,
      @NonNull TextView passbooktxt, @NonNull CardView pkkkk, @NonNull TextView points,
      @NonNull RelativeLayout popuuuuu, @NonNull RelativeLayout progress,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull TextView put10, @NonNull TextView put11,
      @NonNull TextView put12, @NonNull TextView put2, @NonNull TextView put3,
      @NonNull TextView put9, @NonNull TextView refresh, @NonNull RelativeLayout rel,
      @NonNull LinearLayout rules, @NonNull TextView saratext, @NonNull ScrollView scrollview,
      @NonNull LinearLayout section1, @NonNull LinearLayout section10,
      @NonNull LinearLayout section1011, @NonNull LinearLayout section11,
      @NonNull LinearLayout section12, @NonNull LinearLayout section13,
      @NonNull LinearLayout section14, @NonNull LinearLayout section15,
      @NonNull LinearLayout section16, @NonNull LinearLayout section17,
      @NonNull LinearLayout section2, @NonNull LinearLayout section24,
      @NonNull LinearLayout section3, @NonNull LinearLayout section8,
      @NonNull LinearLayout section8888, @NonNull LinearLayout section9,
      @NonNull TextView settingtxt, @NonNull TextView sharetxt, @NonNull TextView singleeee,
      @NonNull TextView singleeee12, @NonNull TextView singlepanas, @NonNull TextView singlepanas1,
      @NonNull TextView slider, @NonNull LinearLayout starline,
      @NonNull AppCompatButton starlinenew, @NonNull TextView text1, @NonNull TextView text2,
      @NonNull TextView text3, @NonNull TextView text4, @NonNull TextView textViewMessage,
      @NonNull AppCompatButton textlanguage, @NonNull LinearLayout timetables,
      @NonNull TextView timetabletxt, @NonNull Toolbar toolbar, @NonNull TextView triplepanas,
      @NonNull TextView updatebutton, @NonNull RelativeLayout updatediv,
      @NonNull TextView updatetext1, @NonNull TextView updatetext2, @NonNull CardView whatsapp,
      @NonNull TextView whatsapptxtt, @NonNull LinearLayout winHistory, @NonNull TextView wintext,
      @NonNull LinearLayout withdraw, @NonNull TextView withdrawtextt,
      @NonNull LinearLayout xx, @NonNull RelativeLayout yogesh) {
    // No checks are made here; the non-null guarantee comes entirely from the lookups in bind that
    // run before this constructor.
    this.rootView = rootView;
    this.abcccc = abcccc;
    this.addmoney = addmoney;
    this.addpointtext = addpointtext;
    this.b1 = b1;
    this.b2 = b2;
    this.b3 = b3;
    this.b4 = b4;
    this.b5 = b5;
    this.banktext = banktext;
    this.bidtext = bidtext;
    this.buttonOk = buttonOk;
    this.changepass = changepass;
    this.chartssss = chartssss;
    this.contacttxt = contacttxt;
    this.counter = counter;
    this.countervalue = countervalue;
    this.cricketbook = cricketbook;
    this.doublepanaa = doublepanaa;
    // Receives the same DrawerLayout as rootView, so these two fields alias one view.
    this.drawerLayout = drawerLayout;
    this.extraa = extraa;
    this.galidesawar = galidesawar;
    this.galinew = galinew;
    this.gamesss = gamesss;
    this.hometetxt = hometetxt;
    this.homme = homme;
    this.htptext = htptext;
    this.image1 = image1;
    this.image2 = image2;
    this.image3 = image3;
    this.image4 = image4;
    this.imageView = imageView;
    this.imgggg = imgggg;
    this.kdkdk = kdkdk;
    this.loco3 = loco3;
    this.logos = logos;
    this.logouttxt = logouttxt;
    this.mainContainer = mainContainer;
    this.marketnew = marketnew;
    this.mtext = mtext;
    this.myprofile = myprofile;
    this.names = names;
    this.navView = navView;
    this.navs = navs;
    this.noticetxt = noticetxt;
    this.notifications = notifications;
    this.numbers = numbers;
    this.okkkk = okkkk;
    this.passbooktxt = passbooktxt;
    this.pkkkk = pkkkk;
    this.points = points;
    this.popuuuuu = popuuuuu;
    this.progress = progress;
    this.pullToRefresh = pullToRefresh;
    this.put10 = put10;
    this.put11 = put11;
    this.put12 = put12;
    this.put2 = put2;
    this.put3 = put3;
    this.put9 = put9;
    this.refresh = refresh;
    this.rel = rel;
    this.rules = rules;
    this.saratext = saratext;
    this.scrollview = scrollview;
    this.section1 = section1;
    this.section10 = section10;
    this.section1011 = section1011;
    this.section11 = section11;
    this.section12 = section12;
    this.section13 = section13;
    this.section14 = section14;
    this.section15 = section15;
    this.section16 = section16;
    this.section17 = section17;
    this.section2 = section2;
    this.section24 = section24;
    this.section3 = section3;
    this.section8 = section8;
    this.section8888 = section8888;
    this.section9 = section9;
    this.settingtxt = settingtxt;
    this.sharetxt = sharetxt;
    this.singleeee = singleeee;
    this.singleeee12 = singleeee12;
    this.singlepanas = singlepanas;
    this.singlepanas1 = singlepanas1;
    this.slider = slider;
    this.starline = starline;
    this.starlinenew = starlinenew;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.textViewMessage = textViewMessage;
    this.textlanguage = textlanguage;
    this.timetables = timetables;
    this.timetabletxt = timetabletxt;
    this.toolbar = toolbar;
    this.triplepanas = triplepanas;
    this.updatebutton = updatebutton;
    this.updatediv = updatediv;
    this.updatetext1 = updatetext1;
    this.updatetext2 = updatetext2;
    this.whatsapp = whatsapp;
    this.whatsapptxtt = whatsapptxtt;
    this.winHistory = winHistory;
    this.wintext = wintext;
    this.withdraw = withdraw;
    this.withdrawtextt = withdrawtextt;
    this.xx = xx;
    this.yogesh = yogesh;
  }

  /**
   * Meets the ViewBinding contract with the narrower DrawerLayout return type, so callers can use
   * drawer methods on the root without a cast.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the field set once in the constructor, so repeated calls give the same object,
    // identical to drawerLayout.
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, which leaves the root detached. With no parent,
   * LayoutInflater has nothing to build LayoutParams from, so this call does not turn the layout_
   * attributes on the root element into LayoutParams.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * LayoutInflater is always told not to attach, and attaching is done afterwards with addView.
   * Inflating with attachToRoot set to true would return the parent rather than the layout's own
   * root, and bind needs the DrawerLayout root. A non-null parent still lets the inflater build
   * LayoutParams for the root. If attachToParent is true while parent is null, a
   * NullPointerException is thrown at addView.
   */
  @NonNull
  public static MainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_screen, parent, false);
    // Attaching happens before bind runs. If a required view is then absent, bind throws while the
    // new root is already a child of parent, and it stays attached.
    if (attachToParent) {
      // addView keeps the LayoutParams the inflater generated from parent, so the root's layout_
      // attributes take effect here.
      parent.addView(root);
    }
    // bind searches below the root, so whether the root was attached does not change which views
    // it finds.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one produced by inflate. It casts rootView to DrawerLayout
   * and looks up every other view by id beneath it. A root of another class throws
   * ClassCastException at the drawerLayout step, but only if every lookup before that step
   * succeeded. If an earlier view is absent, the missing-view NullPointerException comes first. A
   * view with the right id but the wrong class also throws ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first required view that is missing.
    int id;
    // Each failed lookup jumps straight past the block. The only normal exit is the return at its
    // end, so execution reaches the lines after the block only when some lookup found nothing.
    missingId: {
      // The id is stored before each search, so it names the view being sought when a break fires.
      // For example, if abcccc is found but addmoney is not, id holds R.id.addmoney at the break
      // and the message ends with id/addmoney.
      id = R.id.abcccc;
      // findChildViewById is generic, so the cast to SwitchMaterial is checked at this assignment.
      // Only a null result takes the break below.
      SwitchMaterial abcccc = ViewBindings.findChildViewById(rootView, id);
      // A null here means no view with this id exists under rootView; the same test guards every
      // lookup in this block.
      if (abcccc == null) {
        break missingId;
      }

      id = R.id.addmoney;
      LinearLayout addmoney = ViewBindings.findChildViewById(rootView, id);
      if (addmoney == null) {
        break missingId;
      }

      id = R.id.addpointtext;
      TextView addpointtext = ViewBindings.findChildViewById(rootView, id);
      if (addpointtext == null) {
        break missingId;
      }

      id = R.id.b1;
      RelativeLayout b1 = ViewBindings.findChildViewById(rootView, id);
      if (b1 == null) {
        break missingId;
      }

      id = R.id.b2;
      RelativeLayout b2 = ViewBindings.findChildViewById(rootView, id);
      if (b2 == null) {
        break missingId;
      }

      id = R.id.b3;
      RelativeLayout b3 = ViewBindings.findChildViewById(rootView, id);
      if (b3 == null) {
        break missingId;
      }

      id = R.id.b4;
      RelativeLayout b4 = ViewBindings.findChildViewById(rootView, id);
      if (b4 == null) {
        break missingId;
      }

      id = R.id.b5;
      RelativeLayout b5 = ViewBindings.findChildViewById(rootView, id);
      if (b5 == null) {
        break missingId;
      }

      id = R.id.banktext;
      TextView banktext = ViewBindings.findChildViewById(rootView, id);
      if (banktext == null) {
        break missingId;
      }

      id = R.id.bidtext;
      TextView bidtext = ViewBindings.findChildViewById(rootView, id);
      if (bidtext == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      AppCompatButton buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.changepass;
      TextView changepass = ViewBindings.findChildViewById(rootView, id);
      if (changepass == null) {
        break missingId;
      }

      id = R.id.chartssss;
      LinearLayout chartssss = ViewBindings.findChildViewById(rootView, id);
      if (chartssss == null) {
        break missingId;
      }

      id = R.id.contacttxt;
      TextView contacttxt = ViewBindings.findChildViewById(rootView, id);
      if (contacttxt == null) {
        break missingId;
      }

      id = R.id.counter;
      CardView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.countervalue;
      TextView countervalue = ViewBindings.findChildViewById(rootView, id);
      if (countervalue == null) {
        break missingId;
      }

      id = R.id.cricketbook;
      AppCompatButton cricketbook = ViewBindings.findChildViewById(rootView, id);
      if (cricketbook == null) {
        break missingId;
      }

      id = R.id.doublepanaa;
      TextView doublepanaa = ViewBindings.findChildViewById(rootView, id);
      if (doublepanaa == null) {
        break missingId;
      }

      // The root is cast rather than searched for. This cast also checks rootView's type at this
      // point in the sequence, after doublepanaa and before extraa, and throws ClassCastException
      // if the root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.extraa;
      LinearLayout extraa = ViewBindings.findChildViewById(rootView, id);
      if (extraa == null) {
        break missingId;
      }

      id = R.id.galidesawar;
      LinearLayout galidesawar = ViewBindings.findChildViewById(rootView, id);
      if (galidesawar == null) {
        break missingId;
      }

      id = R.id.galinew;
      AppCompatButton galinew = ViewBindings.findChildViewById(rootView, id);
      if (galinew == null) {
        break missingId;
      }

      id = R.id.gamesss;
      TextView gamesss = ViewBindings.findChildViewById(rootView, id);
      if (gamesss == null) {
        break missingId;
      }

      id = R.id.hometetxt;
      TextView hometetxt = ViewBindings.findChildViewById(rootView, id);
      if (hometetxt == null) {
        break missingId;
      }

      id = R.id.homme;
      CardView homme = ViewBindings.findChildViewById(rootView, id);
      if (homme == null) {
        break missingId;
      }

      id = R.id.htptext;
      TextView htptext = ViewBindings.findChildViewById(rootView, id);
      if (htptext == null) {
        break missingId;
      }

      id = R.id.image1;
      ImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      ImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.image3;
      ImageView image3 = ViewBindings.findChildViewById(rootView, id);
      if (image3 == null) {
        break missingId;
      }

      id = R.id.image4;
      ImageView image4 = ViewBindings.findChildViewById(rootView, id);
      if (image4 == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imgggg;
      ImageView imgggg = ViewBindings.findChildViewById(rootView, id);
      if (imgggg == null) {
        break missingId;
      }

      id = R.id.kdkdk;
      TextView kdkdk = ViewBindings.findChildViewById(rootView, id);
      if (kdkdk == null) {
        break missingId;
      }

      id = R.id.loco3;
      RelativeLayout loco3 = ViewBindings.findChildViewById(rootView, id);
      if (loco3 == null) {
        break missingId;
      }

      id = R.id.logos;
      CardView logos = ViewBindings.findChildViewById(rootView, id);
      if (logos == null) {
        break missingId;
      }

      id = R.id.logouttxt;
      TextView logouttxt = ViewBindings.findChildViewById(rootView, id);
      if (logouttxt == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.marketnew;
      AppCompatButton marketnew = ViewBindings.findChildViewById(rootView, id);
      if (marketnew == null) {
        break missingId;
      }

      id = R.id.mtext;
      TextView mtext = ViewBindings.findChildViewById(rootView, id);
      if (mtext == null) {
        break missingId;
      }

      id = R.id.myprofile;
      TextView myprofile = ViewBindings.findChildViewById(rootView, id);
      if (myprofile == null) {
        break missingId;
      }

      id = R.id.names;
      TextView names = ViewBindings.findChildViewById(rootView, id);
      if (names == null) {
        break missingId;
      }

      // The id is nav_view, while the local variable and field are navView. The exception message
      // shows the id's name, not the field's.
      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.navs;
      LinearLayout navs = ViewBindings.findChildViewById(rootView, id);
      if (navs == null) {
        break missingId;
      }

      id = R.id.noticetxt;
      TextView noticetxt = ViewBindings.findChildViewById(rootView, id);
      if (noticetxt == null) {
        break missingId;
      }

      id = R.id.notifications;
      LinearLayout notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.numbers;
      TextView numbers = ViewBindings.findChildViewById(rootView, id);
      if (numbers == null) {
        break missingId;
      }

      id = R.id.okkkk;
      CardView okkkk = ViewBindings.findChildViewById(rootView, id);
      if (okkkk == null) {
        break missingId;
      }

      id = R.id.passbooktxt;
      TextView passbooktxt = ViewBindings.findChildViewById(rootView, id);
      if (passbooktxt == null) {
        break missingId;
      }

      id = R.id.pkkkk;
      CardView pkkkk = ViewBindings.findChildViewById(rootView, id);
      if (pkkkk == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.popuuuuu;
      RelativeLayout popuuuuu = ViewBindings.findChildViewById(rootView, id);
      if (popuuuuu == null) {
        break missingId;
      }

      id = R.id.progress;
      RelativeLayout progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.pullToRefresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.put10;
      TextView put10 = ViewBindings.findChildViewById(rootView, id);
      if (put10 == null) {
        break missingId;
      }

      id = R.id.put11;
      TextView put11 = ViewBindings.findChildViewById(rootView, id);
      if (put11 == null) {
        break missingId;
      }

      id = R.id.put12;
      TextView put12 = ViewBindings.findChildViewById(rootView, id);
      if (put12 == null) {
        break missingId;
      }

      id = R.id.put2;
      TextView put2 = ViewBindings.findChildViewById(rootView, id);
      if (put2 == null) {
        break missingId;
      }

      id = R.id.put3;
      TextView put3 = ViewBindings.findChildViewById(rootView, id);
      if (put3 == null) {
        break missingId;
      }

      id = R.id.put9;
      TextView put9 = ViewBindings.findChildViewById(rootView, id);
      if (put9 == null) {
        break missingId;
      }

      id = R.id.refresh;
      TextView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rel;
      RelativeLayout rel = ViewBindings.findChildViewById(rootView, id);
      if (rel == null) {
        break missingId;
      }

      id = R.id.rules;
      LinearLayout rules = ViewBindings.findChildViewById(rootView, id);
      if (rules == null) {
        break missingId;
      }

      id = R.id.saratext;
      TextView saratext = ViewBindings.findChildViewById(rootView, id);
      if (saratext == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      // Lookups follow the character order of the field names, so section10 and section1011 are
      // checked before section2. When several views are absent, the one reported is the first in
      // this order, not the first in the layout.
      id = R.id.section1;
      LinearLayout section1 = ViewBindings.findChildViewById(rootView, id);
      if (section1 == null) {
        break missingId;
      }

      id = R.id.section10;
      LinearLayout section10 = ViewBindings.findChildViewById(rootView, id);
      if (section10 == null) {
        break missingId;
      }

      id = R.id.section1011;
      LinearLayout section1011 = ViewBindings.findChildViewById(rootView, id);
      if (section1011 == null) {
        break missingId;
      }

      id = R.id.section11;
      LinearLayout section11 = ViewBindings.findChildViewById(rootView, id);
      if (section11 == null) {
        break missingId;
      }

      id = R.id.section12;
      LinearLayout section12 = ViewBindings.findChildViewById(rootView, id);
      if (section12 == null) {
        break missingId;
      }

      id = R.id.section13;
      LinearLayout section13 = ViewBindings.findChildViewById(rootView, id);
      if (section13 == null) {
        break missingId;
      }

      id = R.id.section14;
      LinearLayout section14 = ViewBindings.findChildViewById(rootView, id);
      if (section14 == null) {
        break missingId;
      }

      id = R.id.section15;
      LinearLayout section15 = ViewBindings.findChildViewById(rootView, id);
      if (section15 == null) {
        break missingId;
      }

      id = R.id.section16;
      LinearLayout section16 = ViewBindings.findChildViewById(rootView, id);
      if (section16 == null) {
        break missingId;
      }

      id = R.id.section17;
      LinearLayout section17 = ViewBindings.findChildViewById(rootView, id);
      if (section17 == null) {
        break missingId;
      }

      id = R.id.section2;
      LinearLayout section2 = ViewBindings.findChildViewById(rootView, id);
      if (section2 == null) {
        break missingId;
      }

      id = R.id.section24;
      LinearLayout section24 = ViewBindings.findChildViewById(rootView, id);
      if (section24 == null) {
        break missingId;
      }

      id = R.id.section3;
      LinearLayout section3 = ViewBindings.findChildViewById(rootView, id);
      if (section3 == null) {
        break missingId;
      }

      id = R.id.section8;
      LinearLayout section8 = ViewBindings.findChildViewById(rootView, id);
      if (section8 == null) {
        break missingId;
      }

      id = R.id.section8888;
      LinearLayout section8888 = ViewBindings.findChildViewById(rootView, id);
      if (section8888 == null) {
        break missingId;
      }

      id = R.id.section9;
      LinearLayout section9 = ViewBindings.findChildViewById(rootView, id);
      if (section9 == null) {
        break missingId;
      }

      id = R.id.settingtxt;
      TextView settingtxt = ViewBindings.findChildViewById(rootView, id);
      if (settingtxt == null) {
        break missingId;
      }

      id = R.id.sharetxt;
      TextView sharetxt = ViewBindings.findChildViewById(rootView, id);
      if (sharetxt == null) {
        break missingId;
      }

      id = R.id.singleeee;
      TextView singleeee = ViewBindings.findChildViewById(rootView, id);
      if (singleeee == null) {
        break missingId;
      }

      id = R.id.singleeee12;
      TextView singleeee12 = ViewBindings.findChildViewById(rootView, id);
      if (singleeee12 == null) {
        break missingId;
      }

      id = R.id.singlepanas;
      TextView singlepanas = ViewBindings.findChildViewById(rootView, id);
      if (singlepanas == null) {
        break missingId;
      }

      id = R.id.singlepanas1;
      TextView singlepanas1 = ViewBindings.findChildViewById(rootView, id);
      if (singlepanas1 == null) {
        break missingId;
      }

      id = R.id.slider;
      TextView slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.starline;
      LinearLayout starline = ViewBindings.findChildViewById(rootView, id);
      if (starline == null) {
        break missingId;
      }

      id = R.id.starlinenew;
      AppCompatButton starlinenew = ViewBindings.findChildViewById(rootView, id);
      if (starlinenew == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textlanguage;
      AppCompatButton textlanguage = ViewBindings.findChildViewById(rootView, id);
      if (textlanguage == null) {
        break missingId;
      }

      id = R.id.timetables;
      LinearLayout timetables = ViewBindings.findChildViewById(rootView, id);
      if (timetables == null) {
        break missingId;
      }

      id = R.id.timetabletxt;
      TextView timetabletxt = ViewBindings.findChildViewById(rootView, id);
      if (timetabletxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.triplepanas;
      TextView triplepanas = ViewBindings.findChildViewById(rootView, id);
      if (triplepanas == null) {
        break missingId;
      }

      id = R.id.updatebutton;
      TextView updatebutton = ViewBindings.findChildViewById(rootView, id);
      if (updatebutton == null) {
        break missingId;
      }

      id = R.id.updatediv;
      RelativeLayout updatediv = ViewBindings.findChildViewById(rootView, id);
      if (updatediv == null) {
        break missingId;
      }

      id = R.id.updatetext1;
      TextView updatetext1 = ViewBindings.findChildViewById(rootView, id);
      if (updatetext1 == null) {
        break missingId;
      }

      id = R.id.updatetext2;
      TextView updatetext2 = ViewBindings.findChildViewById(rootView, id);
      if (updatetext2 == null) {
        break missingId;
      }

      id = R.id.whatsapp;
      CardView whatsapp = ViewBindings.findChildViewById(rootView, id);
      if (whatsapp == null) {
        break missingId;
      }

      id = R.id.whatsapptxtt;
      TextView whatsapptxtt = ViewBindings.findChildViewById(rootView, id);
      if (whatsapptxtt == null) {
        break missingId;
      }

      id = R.id.winHistory;
      LinearLayout winHistory = ViewBindings.findChildViewById(rootView, id);
      if (winHistory == null) {
        break missingId;
      }

      id = R.id.wintext;
      TextView wintext = ViewBindings.findChildViewById(rootView, id);
      if (wintext == null) {
        break missingId;
      }

      id = R.id.withdraw;
      LinearLayout withdraw = ViewBindings.findChildViewById(rootView, id);
      if (withdraw == null) {
        break missingId;
      }

      id = R.id.withdrawtextt;
      TextView withdrawtextt = ViewBindings.findChildViewById(rootView, id);
      if (withdrawtextt == null) {
        break missingId;
      }

      id = R.id.xx;
      LinearLayout xx = ViewBindings.findChildViewById(rootView, id);
      if (xx == null) {
        break missingId;
      }

      // Last lookup in the sequence. Only when this also returns non-null does control reach the
      // constructor call.
      id = R.id.yogesh;
      RelativeLayout yogesh = ViewBindings.findChildViewById(rootView, id);
      if (yogesh == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The root is cast again, which cannot
      // fail because the same cast already passed for drawerLayout. The arguments must keep the
      // constructor's parameter order.
      return new MainScreenBinding((DrawerLayout) rootView, abcccc, addmoney, addpointtext, b1, b2,
          b3, b4, b5, banktext, bidtext, buttonOk, changepass, chartssss, contacttxt, counter,
          countervalue, cricketbook, doublepanaa, drawerLayout, extraa, galidesawar, galinew,
          gamesss, hometetxt, homme, htptext, image1, image2, image3, image4, imageView, imgggg,
          kdkdk, loco3, logos, logouttxt, mainContainer, marketnew, mtext, myprofile, names, navView,
          navs, noticetxt, notifications, numbers, okkkk, passbooktxt, pkkkk, points, popuuuuu,
          progress, pullToRefresh, put10, put11, put12, put2, put3, put9, refresh, rel, rules,
          saratext, scrollview, section1, section10, section1011, section11, section12, section13,
          section14, section15, section16, section17, section2, section24, section3, section8,
          section8888, section9, settingtxt, sharetxt, singleeee, singleeee12, singlepanas,
          singlepanas1, slider, starline, starlinenew, text1, text2, text3, text4, textViewMessage,
          textlanguage, timetables, timetabletxt, toolbar, triplepanas, updatebutton, updatediv,
          updatetext1, updatetext2, whatsapp, whatsapptxtt, winHistory, wintext, withdraw,
          withdrawtextt, xx, yogesh);
    }
    // getResourceName turns the numeric id into its full name, in package:type/entry form, using
    // the resources of rootView's context. The message therefore shows a readable name rather than
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException rather than returned as null, so a caller gets either a
    // fully bound object or this exception; bind itself never catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
