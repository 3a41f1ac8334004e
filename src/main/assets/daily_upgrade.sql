create table if not exists t_bio (number text not null, name text not null);
create table if not exists t_trans (wbs_x_from integer not null, wbs_y_from integer not null, wbs_x_to integer not null, wbs_y_to integer not null, dependency text not null, memo text not null, spare text not null);
