/*
 * Task that copies an entry's unsaved fields into its server record and passes that record to the
 * cache's addServerRec. ServerEntry.syncIfDirty creates it with a one-count latch and waits on
 * that latch.
 */
package com.lantarex.viewer.android.model;

import com.lantarex.vncviewer.jni.ServerRecBindings;

import java.util.concurrent.CountDownLatch;

final class ApplyBindingsTask implements Runnable {

    final AddressBookCache cache;
    final ServerEntry entry; 
    final ServerRecBindings bindings; 
    final CountDownLatch latch;
    ApplyBindingsTask(AddressBookCache cache, ServerEntry entry, ServerRecBindings bindings, CountDownLatch latch) 
    {
    	this.cache=cache;
    	this.entry=entry;
    	this.bindings=bindings;
    	this.latch=latch;
    }
    
      @Override
      public final void run() {
          // Registers the entry first so that addServerRec finds this instance.
          if(!this.cache.entriesByUuid.containsKey(this.entry.getUuid()))
              this.cache.entriesByUuid.put(this.entry.getUuid(), this.entry);
          this.entry.saveToBindings(this.bindings);
          this.cache.addServerRec(this.bindings);
          // Counted down last, so the waiting caller resumes only after both the save and the add
          // have run.
          this.latch.countDown();
      }
  }
