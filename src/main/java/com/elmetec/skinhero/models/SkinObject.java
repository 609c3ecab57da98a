/*
 * Describes one skin by id, name, two URLs and a selection flag, and includes a helper that cuts a
 * list of skins down to their ids. Only skinUrl has a non-null default: it starts as "" and its
 * setter rejects null. The other strings stay null until set.
 */
package com.elmetec.skinhero.models;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SkinObject
{
  public static final Companion Companion = new Companion(null);
  private String id;
  private String name;
  private String schemaUrl;
  private boolean selected;
  private String skinUrl = "";
  
  public final String getId()
  {
    return this.id;
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final String getSchemaUrl()
  {
    return this.schemaUrl;
  }
  
  public final boolean getSelected()
  {
    return this.selected;
  }
  
  public final String getSkinUrl()
  {
    return this.skinUrl;
  }
  
  public final void setId(String id)
  {
    this.id = id;
  }
  
  public final void setName(String name)
  {
    this.name = name;
  }
  
  public final void setSchemaUrl(String schemaUrl)
  {
    this.schemaUrl = schemaUrl;
  }
  
  public final void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public final void setSkinUrl(String skinUrl)
  {
    Intrinsics.checkParameterIsNotNull(skinUrl, "<set-?>");
    this.skinUrl = skinUrl;
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
    
    // Copies the skins keeping only their ids
    public final List<SkinObject> onlyIds(List<SkinObject> skins)
    {
      Intrinsics.checkParameterIsNotNull(skins, "skins");
      ArrayList<SkinObject> list = new ArrayList<>();
      for (SkinObject skin : skins)
      {
        // Each copy is a new object with name and schemaUrl null, skinUrl "" and selected false;
        // only the id is carried over and the input skins are left unchanged. Two skins in give
        // two id-only copies in the same order, and an empty list gives an empty ArrayList.
        SkinObject copy = new SkinObject();
        copy.setId(skin.getId());
        list.add(copy);
      }
      return list;
    }
  }
}
