package net.fenvorio.main;

public final class R
{
	private R()
	{

	}

	public final static class drawable
	{
		private drawable()
		{

		}

		public static int unity_static_splash = 2131165416;
	}

	public final static class mipmap
	{
		private mipmap()
		{

		}

		public static int app_icon = 2131492864;
		public static int app_icon_round = 2131492865;
		public static int ic_launcher_background = 2131492866;
		public static int ic_launcher_foreground = 2131492867;
	}

	public final static class string
	{
		private string()
		{

		}

		public static int app_name = 2131689520;
	}
}
