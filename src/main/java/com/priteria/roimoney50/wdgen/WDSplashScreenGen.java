/*
 * Supplies fixed splash-screen settings to the framework through IWDSplashScreen: a background
 * colour, a label colour and the application-name string resource, with 0, null or false for the
 * background image, gradient, version info, logo, loading message, image display mode and loading
 * animation.
 */
package com.priteria.roimoney50.wdgen;

import com.priteria.roimoney50.R;

import fr.pcsoft.wdjava.core.application.IWDSplashScreen;
import fr.pcsoft.wdjava.ui.style.degrade.IWDDegrade;

public class WDSplashScreenGen implements IWDSplashScreen
{
  @Override
  public int getCouleurFond()
  {
    return 3323903;
  }



  @Override
  public int getCouleurLibelle()
  {
    return 2960685;
  }



  @Override
  public IWDDegrade getFondDegrade()
  {
    return null;
  }



  @Override
  public int getIdImageFond()
  {
    return 0;
  }



  @Override
  public int getIdInfoVersion()
  {
    return 0;
  }



  @Override
  public int getIdLogo()
  {
    return 0;
  }



  @Override
  public int getIdMessageChargement()
  {
    return 0;
  }



  @Override
  public int getIdNomApplication()
  {
    // The only resource id here that is not 0; it points at the generated splash title string.
    return R.string.splashscreen_title;
  }



  @Override
  public int getModeAffichageImageFond()
  {
    return 0;
  }



  @Override
  public boolean isAvecAnimationChargement()
  {
    return false;
  }
}
