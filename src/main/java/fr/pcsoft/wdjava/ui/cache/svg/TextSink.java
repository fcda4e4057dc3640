package fr.pcsoft.wdjava.ui.cache.svg;

interface TextSink
  {
	void accept(String text);
  }
